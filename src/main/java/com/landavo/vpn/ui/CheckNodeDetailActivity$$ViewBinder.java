/*
 * Binds CheckNodeDetailActivity's three view fields to views found by ID in the source and routes
 * back-icon clicks to the target's onClick; unbind nulls the same fields. bind must run before the
 * activity touches viewStatus or tvResult, and every field assigned in bind needs a matching clear
 * in unbind.
 */
package com.landavo.vpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class CheckNodeDetailActivity$$ViewBinder<T extends CheckNodeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is absent from the layout, so
    // every bound ID must exist there.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onClick'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    // The debouncing listener ignores clicks that arrive before it re-enables, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.check_tv_detail, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.check_tv_detail, "field 'tvResult'");
  }

  @Override
  public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.tvResult = null;
  }
}
