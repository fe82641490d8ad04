/*
 * Wires FindPswActivity's layout to its fields and clicks. Each view is looked up by id in source
 * and cast to its field type. The area-code label, the OK button and the title's back icon get
 * debounced listeners that all call target.onViewClicked, which picks the action by view id.
 * quhaoTv is both a stored field and a click target. unbind nulls only the four fields.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class FindPswActivity$$ViewBinder<T extends FindPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    view = finder.findRequiredView(source, R.id.edit_account_et, "field 'inputEt'");
    target.inputEt = finder.castView(view, R.id.edit_account_et, "field 'inputEt'");
    view = finder.findRequiredView(source, R.id.edit_tv_quhao, "field 'quhaoTv' and method 'onViewClicked'");
    target.quhaoTv = finder.castView(view, R.id.edit_tv_quhao, "field 'quhaoTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_btn_ok, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = finder.castView(view, R.id.edit_btn_ok, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon has no field, so it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.viewStatus = null;
    target.inputEt = null;
    target.quhaoTv = null;
    target.okBtn = null;
  }
}
