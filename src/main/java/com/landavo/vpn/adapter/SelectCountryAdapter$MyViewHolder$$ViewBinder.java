/*
 * Binds the four views of a country row into a SelectCountryAdapter.MyViewHolder and releases them
 * again. bind looks each view up in source by its resource id with findRequiredView, then casts it
 * to the field's declared type with castView. unbind sets the same four fields back to null, so
 * the holder stops referencing the row's views.
 */
package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class SelectCountryAdapter$MyViewHolder$$ViewBinder<T extends SelectCountryAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what ButterKnife reports if the id is missing from source or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.item_card_iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.item_card_iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.item_country_name, "field 'tvCountryName'");
    target.tvCountryName = finder.castView(view, R.id.item_country_name, "field 'tvCountryName'");
    view = finder.findRequiredView(source, R.id.item_country_code, "field 'tvCountryCode'");
    target.tvCountryCode = finder.castView(view, R.id.item_country_code, "field 'tvCountryCode'");
    view = finder.findRequiredView(source, R.id.item_card_rel, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.item_card_rel, "field 'relativeLayout'");
  }

  @Override
  public void unbind(T target) {
    target.ivDelete = null;
    target.tvCountryName = null;
    target.tvCountryCode = null;
    target.relativeLayout = null;
  }
}
