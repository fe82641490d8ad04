/*
 * Wires MyWalletActivity's annotated views to its layout and routes their taps to its
 * onViewClicked. bind looks up each id in source and stores five views in the activity's fields.
 * It attaches a DebouncingOnClickListener to six clickable ids, two of which have no field. unbind
 * clears those same five fields; the click listeners stay on the views.
 */
package com.landavo.vpn.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id looked up here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    // No cast is needed because viewStatus is declared as a plain View.
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.wallet_tv_money, "field 'walletTvMoney'");
    target.walletTvMoney = finder.castView(view, R.id.wallet_tv_money, "field 'walletTvMoney'");
    view = finder.findRequiredView(source, R.id.wallet_tv_income, "field 'walletTvIncome' and method 'onViewClicked'");
    target.walletTvIncome = finder.castView(view, R.id.wallet_tv_income, "field 'walletTvIncome'");
    // Each listener forwards the tapped view, so onViewClicked tells the entries apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_tv_lower, "field 'walletTvLower' and method 'onViewClicked'");
    target.walletTvLower = finder.castView(view, R.id.wallet_tv_lower, "field 'walletTvLower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_tv_welcome_code, "field 'walletTvWelcomeCode' and method 'onViewClicked'");
    target.walletTvWelcomeCode = finder.castView(view, R.id.wallet_tv_welcome_code, "field 'walletTvWelcomeCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_tv_forbidden_money, "field 'tvForbiddenMoney'");
    target.tvForbiddenMoney = finder.castView(view, R.id.wallet_tv_forbidden_money, "field 'tvForbiddenMoney'");
    view = finder.findRequiredView(source, R.id.wallet_tv_withdraw, "field 'tvWithdraw' and method 'onViewClicked'");
    target.tvWithdraw = finder.castView(view, R.id.wallet_tv_withdraw, "field 'tvWithdraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back arrow and the card entry are bound only for clicks, so unbind has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wallet_tv_my_Card, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.walletTvMoney = null;
    target.walletTvIncome = null;
    target.walletTvLower = null;
    target.walletTvWelcomeCode = null;
    target.tvForbiddenMoney = null;
    target.tvWithdraw = null;
  }
}
