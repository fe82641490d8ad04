/*
 * Connects the five TextView fields and the LinearLayout field of PayRecordAdapter.MyViewHolder to
 * their views in a row by id, and clears them on unbind.
 */
package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class PayRecordAdapter$MyViewHolder$$ViewBinder<T extends PayRecordAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a missing id fails naming the quoted field, and castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.item_tv_pay_num, "field 'tvPayNum'");
    target.tvPayNum = finder.castView(view, R.id.item_tv_pay_num, "field 'tvPayNum'");
    view = finder.findRequiredView(source, R.id.item_pay_tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.item_pay_tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.item_pay_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.item_pay_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.item_pay_tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.item_pay_tv_status, "field 'tvStatus'");
    // The same castView call yields a LinearLayout here because the target field linOutMoney is
    // declared as one.
    view = finder.findRequiredView(source, R.id.item_lin_out_money, "field 'linOutMoney'");
    target.linOutMoney = finder.castView(view, R.id.item_lin_out_money, "field 'linOutMoney'");
    view = finder.findRequiredView(source, R.id.item_tv_out_money, "field 'tvOutMoney'");
    target.tvOutMoney = finder.castView(view, R.id.item_tv_out_money, "field 'tvOutMoney'");
  }

  @Override public void unbind(T target) {
    // All six fields are nulled so the holder no longer refers to the row's views once unbound.
    target.tvPayNum = null;
    target.tvMoney = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.linOutMoney = null;
    target.tvOutMoney = null;
  }
}
