/*
 * Binds the nine views of a node row into a SelectNodeAdapter.MyViewHolder and releases them
 * again. bind fetches each view from source with findRequiredView and then casts it with castView
 * to the type of the matching field. The quoted descriptions name the fields in ButterKnife's
 * error when a view is missing or has the wrong type. unbind nulls every field that bind set. This
 * keeps the holder from holding the row's views once they are released.
 */
package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class SelectNodeAdapter$MyViewHolder$$ViewBinder<T extends SelectNodeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_node_tv_form, "field 'tvForm'");
    target.tvForm = finder.castView(view, R.id.item_node_tv_form, "field 'tvForm'");
    view = finder.findRequiredView(source, R.id.item_node_tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.item_node_tv_des, "field 'tvDes'");
    view = finder.findRequiredView(source, R.id.item_node_tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.item_node_tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.item_node_tv_fuzai, "field 'tvFuzai'");
    target.tvFuzai = finder.castView(view, R.id.item_node_tv_fuzai, "field 'tvFuzai'");
    view = finder.findRequiredView(source, R.id.item_node_iv_from, "field 'ivFromIcon'");
    target.ivFromIcon = finder.castView(view, R.id.item_node_iv_from, "field 'ivFromIcon'");
    view = finder.findRequiredView(source, R.id.item_iv_high_icon, "field 'ivHighIcon'");
    target.ivHighIcon = finder.castView(view, R.id.item_iv_high_icon, "field 'ivHighIcon'");
    view = finder.findRequiredView(source, R.id.item_node_iv_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.item_node_iv_check, "field 'ivCheck'");
    view = finder.findRequiredView(source, R.id.item_node_rel, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.item_node_rel, "field 'relativeLayout'");
    // item_node_lin is cast to RelativeLayout because topLayout is declared as one, so the layout
    // must use that type for this view.
    view = finder.findRequiredView(source, R.id.item_node_lin, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.item_node_lin, "field 'topLayout'");
  }

  @Override
  public void unbind(T target) {
    // The fields cleared here match the ones set in bind, one for one.
    target.tvForm = null;
    target.tvDes = null;
    target.tvSpeed = null;
    target.tvFuzai = null;
    target.ivFromIcon = null;
    target.ivHighIcon = null;
    target.ivCheck = null;
    target.relativeLayout = null;
    target.topLayout = null;
  }
}
