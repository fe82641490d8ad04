/*
 * Connects the four TextView fields of MyLowerAdapter.MyViewHolder to the views with the matching
 * lower_tv ids in a row, and clears them on unbind.
 */
package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class MyLowerAdapter$MyViewHolder$$ViewBinder<T extends MyLowerAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, so a row layout without one of these ids fails with the
    // quoted field name; castView then gives the TextView the field expects.
    view = finder.findRequiredView(source, R.id.lower_tv_user, "field 'tvLowerEmail'");
    target.tvLowerEmail = finder.castView(view, R.id.lower_tv_user, "field 'tvLowerEmail'");
    view = finder.findRequiredView(source, R.id.lower_tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.lower_tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.lower_tv_income, "field 'tvIncoming'");
    target.tvIncoming = finder.castView(view, R.id.lower_tv_income, "field 'tvIncoming'");
    view = finder.findRequiredView(source, R.id.lower_tv_count, "field 'tvLowerCount'");
    target.tvLowerCount = finder.castView(view, R.id.lower_tv_count, "field 'tvLowerCount'");
  }

  @Override public void unbind(T target) {
    // Setting every field back to null drops the holder's references to the row's views.
    target.tvLowerEmail = null;
    target.tvTime = null;
    target.tvIncoming = null;
    target.tvLowerCount = null;
  }
}
