/*
 * Connects EditPswActivity's two password fields, OK button and status bar spacer to their layout
 * views. Clicks on the OK button and the title back icon pass through a debouncing listener into
 * onViewClicked, which dispatches on view id. unbind clears only the fields.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class EditPswActivity$$ViewBinder<T extends com.landavo.vpn.ui.setting.EditPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.editPswEtNew = finder.castView(finder.findRequiredView(source, R.id.edit_psw_et_new, "field 'editPswEtNew'"), R.id.edit_psw_et_new, "field 'editPswEtNew'");
    target.editPswEtComfirm = finder.castView(finder.findRequiredView(source, R.id.edit_psw_et_new_confirm, "field 'editPswEtComfirm'"), R.id.edit_psw_et_new_confirm, "field 'editPswEtComfirm'");
    // One lookup serves both purposes: the view is assigned to okBtn and also given the click
    // listener. A missing id makes findRequiredView fail with this description.
    view = finder.findRequiredView(source, R.id.edit_btn_ok, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = finder.castView(view, R.id.edit_btn_ok, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    target.editPswEtNew = null;
    target.editPswEtComfirm = null;
    target.okBtn = null;
  }
}
