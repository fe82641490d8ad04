package com.landavo.vpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

/**
 * Binds VipCenterActivity's views and sends three views' clicks to onViewClicked. Every id is
 * looked up with findRequiredView, so each has to exist in activity_vip_center.
 */
public class VipCenterActivity$$ViewBinder<T extends VipCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.viewStatus = (View) finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    view = (View) finder.findRequiredView(source, R.id.tv_end_time, "field 'endTimeTv'");
    target.endTimeTv = (TextView) finder.castView(view, R.id.tv_end_time, "field 'endTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.mine_tv_account, "field 'accountTv'");
    target.accountTv = (TextView) finder.castView(view, R.id.mine_tv_account, "field 'accountTv'");
    view = (View) finder.findRequiredView(source, R.id.tv_price, "field 'priceTv'");
    target.priceTv = (TextView) finder.castView(view, R.id.tv_price, "field 'priceTv'");
    view = (View) finder.findRequiredView(source, R.id.vip_buy_rel, "field 'buyRel' and method 'onViewClicked'");
    target.buyRel = (RelativeLayout) finder.castView(view, R.id.vip_buy_rel, "field 'buyRel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.vip_top_rel, "field 'topRel'");
    target.topRel = (RelativeLayout) finder.castView(view, R.id.vip_top_rel, "field 'topRel'");
    view = (View) finder.findRequiredView(source, R.id.iv_vip_icon, "field 'ivVip'");
    target.ivVip = (ImageView) finder.castView(view, R.id.iv_vip_icon, "field 'ivVip'");
    view = (View) finder.findRequiredView(source, R.id.tv_vip_card, "field 'tvVip'");
    target.tvVip = (TextView) finder.castView(view, R.id.tv_vip_card, "field 'tvVip'");
    // title_iv_left and title_tv_right are bound for clicks only, with no field, which is why
    // unbind does not touch them.
    view = (View) finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.title_tv_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the fields are set to null here; the click listeners set in bind stay on their views.
   */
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
