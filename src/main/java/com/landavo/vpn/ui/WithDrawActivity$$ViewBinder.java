/*
 * Wires WithDrawActivity's views to its fields and clicks. bind looks up each view by id in source
 * and stores it, cast to the field's type, on the target. Clicks on the back icon, confirm button,
 * card selector and record link all go to target.viewClick, which tells them apart by view id.
 * unbind nulls the same six fields.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

@SuppressWarnings({ "unchecked", "UnusedParameters" })
public class WithDrawActivity$$ViewBinder<T extends WithDrawActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted description
    // names the field or method in that failure.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'viewClick'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    // DebouncingOnClickListener ignores a click that arrives before the main thread has handled
    // the previous one, so a quick double tap reaches viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw_et_input, "field 'etInput'");
    target.etInput = finder.castView(view, R.id.withdraw_et_input, "field 'etInput'");
    view = finder.findRequiredView(source, R.id.withdraw_tv_free, "field 'tvFree'");
    target.tvFree = finder.castView(view, R.id.withdraw_tv_free, "field 'tvFree'");
    view = finder.findRequiredView(source, R.id.withdraw_btn_ok, "field 'btnOk' and method 'viewClick'");
    target.btnOk = finder.castView(view, R.id.withdraw_btn_ok, "field 'btnOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw_tv_selectCard, "field 'tvSelectCard' and method 'viewClick'");
    target.tvSelectCard = finder.castView(view, R.id.withdraw_tv_selectCard, "field 'tvSelectCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // The record link gets only a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_withdraw_record, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  // Clears only the fields that bind set. The click listeners stay attached to the views.
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.etInput = null;
    target.tvFree = null;
    target.btnOk = null;
    target.tvSelectCard = null;
  }
}
