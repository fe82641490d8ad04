/*
 * Wires FeedBackActivity's layout to its fields and clicks. bind looks up each view by resource id
 * in source, casts it to the field's type and stores it on target. It also attaches click
 * listeners that all forward to target.onViewClicked, which tells the buttons apart by view id.
 * Every lookup is required, so bind must run after the layout is set. unbind clears the four view
 * fields but leaves the listeners attached.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewStatus is stored as a plain View, so no cast is needed; the quoted string only names the
    // member in the error raised when the id is absent from the layout.
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    view = finder.findRequiredView(source, R.id.feedback_btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = finder.castView(view, R.id.feedback_btn_ok, "field 'btnOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_iv_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.feedback_iv_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.feedback_tv_content_count, "field 'contentCountTV'");
    target.contentCountTV = finder.castView(view, R.id.feedback_tv_content_count, "field 'contentCountTV'");
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback_history, "method 'onViewClicked'");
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
    target.btnOk = null;
    target.etContent = null;
    target.contentCountTV = null;
  }
}
