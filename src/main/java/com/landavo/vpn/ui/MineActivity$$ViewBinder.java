/*
 * Binds MineActivity's annotated fields to views found in the inflated layout and attaches click
 * listeners, then clears those fields again on unbind. bind looks up each id through the
 * ButterKnife Finder, casts the view to the field's declared type and stores it on the target.
 * Each clickable view gets its own DebouncingOnClickListener that forwards to the target's single
 * onViewClicked, which tells the views apart by id. unbind only nulls the fields, so it only makes
 * sense after bind on the same target.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class MineActivity$$ViewBinder<T extends com.landavo.vpn.ui.MineActivity>
        implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description passed with each lookup is what Finder reports when an id is missing
   * from the layout or a cast fails, so a layout lacking any of these ids stops binding with an
   * error naming that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewStatus is typed as a plain View, so it is assigned directly without castView.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.mine_loginout, "field 'loginOutTv' and method 'onViewClicked'");
    target.loginOutTv = finder.castView(view, R.id.mine_loginout, "field 'loginOutTv'");
    // Every listener in this method forwards to the same target method; DebouncingOnClickListener
    // ignores clicks that follow too closely after one it has just passed on, on top of any guard
    // inside onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_iv_head, "field 'headIv'");
    target.headIv = finder.castView(view, R.id.mine_iv_head, "field 'headIv'");
    view = finder.findRequiredView(source, R.id.mine_tv_set, "field 'setTv' and method 'onViewClicked'");
    target.setTv = finder.castView(view, R.id.mine_tv_set, "field 'setTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_question, "field 'questionTv' and method 'onViewClicked'");
    target.questionTv = finder.castView(view, R.id.mine_question, "field 'questionTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_service_center, "field 'serviceTv' and method 'onViewClicked'");
    target.serviceTv = finder.castView(view, R.id.mine_service_center, "field 'serviceTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_pay_record, "field 'recordTv' and method 'onViewClicked'");
    target.recordTv = finder.castView(view, R.id.mine_pay_record, "field 'recordTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_tv_vip_des, "field 'vipDesTv'");
    target.vipDesTv = finder.castView(view, R.id.mine_tv_vip_des, "field 'vipDesTv'");
    view = finder.findRequiredView(source, R.id.mine_tv_time, "field 'endTimeTv'");
    target.endTimeTv = finder.castView(view, R.id.mine_tv_time, "field 'endTimeTv'");
    view = finder.findRequiredView(source, R.id.mine_tvPay, "field 'payTv' and method 'onViewClicked'");
    target.payTv = finder.castView(view, R.id.mine_tvPay, "field 'payTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_tv_account, "field 'accountTv'");
    target.accountTv = finder.castView(view, R.id.mine_tv_account, "field 'accountTv'");
    view = finder.findRequiredView(source, R.id.mine_invite_lin, "field 'inviteLin' and method 'onViewClicked'");
    target.inviteLin = finder.castView(view, R.id.mine_invite_lin, "field 'inviteLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_center_lin, "field 'vipCenterLin' and method 'onViewClicked'");
    target.vipCenterLin = finder.castView(view, R.id.mine_center_lin, "field 'vipCenterLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mine_my_wallet, "field 'walletLin' and method 'onViewClicked'");
    target.walletLin = finder.castView(view, R.id.mine_my_wallet, "field 'walletLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // topRel gets no listener; the activity only swaps its background to reflect membership state.
    view = finder.findRequiredView(source, R.id.mine_top_rel, "field 'topRel'");
    target.topRel = finder.castView(view, R.id.mine_top_rel, "field 'topRel'");
    // title_iv_left has no matching field, so only a listener is attached and unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls each bound field so the target stops holding its views; the listeners set in bind stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.loginOutTv = null;
    target.headIv = null;
    target.setTv = null;
    target.questionTv = null;
    target.serviceTv = null;
    target.recordTv = null;
    target.vipDesTv = null;
    target.endTimeTv = null;
    target.payTv = null;
    target.accountTv = null;
    target.inviteLin = null;
    target.vipCenterLin = null;
    target.walletLin = null;
    target.topRel = null;
  }
}
