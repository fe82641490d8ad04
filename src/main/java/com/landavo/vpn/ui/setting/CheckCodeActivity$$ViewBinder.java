/*
 * Binds CheckCodeActivity's views and click handlers from its inflated layout. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. Three views (the
 * resend text, the confirm button and the back icon) also get a listener that forwards the click
 * to onViewClicked, which tells them apart by id. unbind clears the eight view fields that bind
 * set.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class CheckCodeActivity$$ViewBinder<T extends CheckCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // every id here must exist in the activity's content view.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.tv_type_des, "field 'typeDesTv'");
    target.typeDesTv = finder.castView(view, R.id.tv_type_des, "field 'typeDesTv'");
    view = finder.findRequiredView(source, R.id.tv_send_num, "field 'tvSendNumDes'");
    target.tvSendNumDes = finder.castView(view, R.id.tv_send_num, "field 'tvSendNumDes'");
    view = finder.findRequiredView(source, R.id.resend_tv, "field 'reSendTv' and method 'onViewClicked'");
    target.reSendTv = finder.castView(view, R.id.resend_tv, "field 'reSendTv'");
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // quick double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.tv_time, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.check_code_btn_ok, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = finder.castView(view, R.id.check_code_btn_ok, "field 'okBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lin_send, "field 'sendLin'");
    target.sendLin = finder.castView(view, R.id.lin_send, "field 'sendLin'");
    view = finder.findRequiredView(source, R.id.vercodeView, "field 'verCodeInputView'");
    target.verCodeInputView = finder.castView(view, R.id.vercodeView, "field 'verCodeInputView'");
    // The back icon has no field on the activity; only its click listener is attached.
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are released here; the click listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.typeDesTv = null;
    target.tvSendNumDes = null;
    target.reSendTv = null;
    target.timeTv = null;
    target.okBtn = null;
    target.sendLin = null;
    target.verCodeInputView = null;
  }
}
