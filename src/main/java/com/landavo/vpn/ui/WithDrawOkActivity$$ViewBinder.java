/*
 * Looks up the five views of the withdrawal success layout by id and assigns them, each cast to
 * its field's type, to WithDrawOkActivity. findRequiredView fails and names the field when an id
 * is missing. No click listener is set here, so the activity attaches the back icon's handler
 * itself. unbind nulls the same five fields.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

@SuppressWarnings({ "unchecked", "UnusedParameters" })
public class WithDrawOkActivity$$ViewBinder<T extends WithDrawOkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    view = finder.findRequiredView(source, R.id.withdraw_ok_tv_account, "field 'accountTv'");
    target.accountTv = finder.castView(view, R.id.withdraw_ok_tv_account, "field 'accountTv'");
    view = finder.findRequiredView(source, R.id.withdraw_ok_tv_num, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.withdraw_ok_tv_num, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.withdraw_ok_tv_time, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.withdraw_ok_tv_time, "field 'timeTv'");
  }

  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.accountTv = null;
    target.numTv = null;
    target.timeTv = null;
  }
}
