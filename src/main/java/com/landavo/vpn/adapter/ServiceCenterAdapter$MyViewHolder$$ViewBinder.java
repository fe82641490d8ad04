/*
 * Binds the five views of a service-contact row into a ServiceCenterAdapter.MyViewHolder and
 * releases them again. bind finds each view in source with findRequiredView, then casts it with
 * castView. ivHead is cast to the app's CircleImageView. The descriptions name the field in
 * ButterKnife's error if the id is absent or the type differs. unbind nulls the same five fields.
 */
package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.MyView.CircleImageView;
import com.landavo.vpn.R;

public class ServiceCenterAdapter$MyViewHolder$$ViewBinder<T extends ServiceCenterAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_service_iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.item_service_iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.item_service_tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.item_service_tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.item_service_tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.item_service_tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.item_service_tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.item_service_tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.item_service_rel_copy, "field 'relCopy'");
    target.relCopy = finder.castView(view, R.id.item_service_rel_copy, "field 'relCopy'");
  }

  @Override
  public void unbind(T target) {
    target.ivHead = null;
    target.tvName = null;
    target.tvNum = null;
    target.tvTime = null;
    target.relCopy = null;
  }
}
