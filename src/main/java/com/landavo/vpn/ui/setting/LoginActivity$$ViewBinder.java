/*
 * Copies the views of an inflated login layout into the matching fields of a LoginActivity and
 * routes taps on seven of them to its viewClick method. bind fills the fields, and unbind clears
 * them again, so the two calls must be paired over the activity's life.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, naming the field in the given description text, if the id
   * is absent from source, so a layout missing any of these ids fails at bind time rather than
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewStatus is assigned the plain View with no cast, because the activity only uses it to
    // size a status-bar spacer.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.login_et_input_name, "field 'inputNameEt'");
    // castView converts the found View to the declared field type; the description text is used in
    // the error if the types do not match.
    target.inputNameEt = finder.castView(view, R.id.login_et_input_name, "field 'inputNameEt'");
    view = finder.findRequiredView(source, R.id.login_et_input_psw, "field 'inputPswEt'");
    target.inputPswEt = finder.castView(view, R.id.login_et_input_psw, "field 'inputPswEt'");
    view = finder.findRequiredView(source, R.id.login_tv_find_psw, "field 'gobackPswTv' and method 'viewClick'");
    target.gobackPswTv = finder.castView(view, R.id.login_tv_find_psw, "field 'gobackPswTv'");
    // DebouncingOnClickListener filters rapid repeated clicks, and every wired view calls the same
    // viewClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_tv_email, "field 'emailLoginTv' and method 'viewClick'");
    target.emailLoginTv = finder.castView(view, R.id.login_tv_email, "field 'emailLoginTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_tv_regist, "field 'registTv' and method 'viewClick'");
    target.registTv = finder.castView(view, R.id.login_tv_regist, "field 'registTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'backIv' and method 'viewClick'");
    target.backIv = finder.castView(view, R.id.title_iv_left, "field 'backIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_next, "field 'loginIv' and method 'viewClick'");
    target.loginIv = finder.castView(view, R.id.login_btn_next, "field 'loginIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_google, "field 'loginGoogleIv' and method 'viewClick'");
    target.loginGoogleIv = finder.castView(view, R.id.login_btn_google, "field 'loginGoogleIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_tv_quhao, "field 'quhaoIv' and method 'viewClick'");
    target.quhaoIv = finder.castView(view, R.id.login_tv_quhao, "field 'quhaoIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  /**
   * Drops every reference the binder set so the activity no longer holds its views;
   * ButterKnife.unbind in onDestroy reaches this method.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.inputNameEt = null;
    target.inputPswEt = null;
    target.gobackPswTv = null;
    target.emailLoginTv = null;
    target.registTv = null;
    target.backIv = null;
    target.loginIv = null;
    target.loginGoogleIv = null;
    target.quhaoIv = null;
  }
}
