/*
 * Binds VipCenterActivity's eight view fields from its layout and routes three clickable views to
 * target.onViewClicked. Each lookup is required and cast to the field's type. The buy row gets
 * both a field and a listener, while the title back icon and the right title text get only
 * listeners. unbind nulls the eight fields and leaves the listeners on the views.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class VipCenterActivity$$ViewBinder<T extends VipCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'endTimeTv'");
    target.endTimeTv = finder.castView(view, R.id.tv_end_time, "field 'endTimeTv'");
    view = finder.findRequiredView(source, R.id.mine_tv_account, "field 'accountTv'");
    target.accountTv = finder.castView(view, R.id.mine_tv_account, "field 'accountTv'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.tv_price, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.vip_buy_rel, "field 'buyRel' and method 'onViewClicked'");
    target.buyRel = finder.castView(view, R.id.vip_buy_rel, "field 'buyRel'");
    // Like the other two listeners, this debounced one passes the clicked view on, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vip_top_rel, "field 'topRel'");
    target.topRel = finder.castView(view, R.id.vip_top_rel, "field 'topRel'");
    view = finder.findRequiredView(source, R.id.iv_vip_icon, "field 'ivVip'");
    target.ivVip = finder.castView(view, R.id.iv_vip_icon, "field 'ivVip'");
    view = finder.findRequiredView(source, R.id.tv_vip_card, "field 'tvVip'");
    target.tvVip = finder.castView(view, R.id.tv_vip_card, "field 'tvVip'");
    // No field is bound for this id; the quoted text names only the method, and the lookup still
    // fails if the view is missing.
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.endTimeTv = null;
    target.accountTv = null;
    target.priceTv = null;
    target.buyRel = null;
    target.topRel = null;
    target.ivVip = null;
    target.tvVip = null;
  }
}
