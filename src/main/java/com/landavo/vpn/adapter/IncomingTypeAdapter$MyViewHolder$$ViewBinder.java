/*
 * Connects the three TextView fields of IncomingTypeAdapter.MyViewHolder to views found by id in a
 * row, and clears them again on unbind.
 */
package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class IncomingTypeAdapter$MyViewHolder$$ViewBinder<T extends IncomingTypeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, naming the quoted field in its error; castView
    // then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.item_tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.item_tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.item_tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.item_tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.item_incoming_withdraw, "field 'tvWithdraw'");
    target.tvWithdraw = finder.castView(view, R.id.item_incoming_withdraw, "field 'tvWithdraw'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields keeps the holder from still holding onto the row's views after
    // unbinding.
    target.tvType = null;
    target.tvTime = null;
    target.tvWithdraw = null;
  }
}
