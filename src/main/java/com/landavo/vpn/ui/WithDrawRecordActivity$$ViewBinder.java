/*
 * Wires WithDrawRecordActivity's status placeholder, record list, swipe-refresh container, reload
 * button and empty-list text to its fields, casting each view to its field's type. A missing id
 * makes findRequiredView fail with the quoted field name. No click handlers are set here, because
 * the activity attaches its own listeners after binding. unbind clears the five fields.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

@SuppressWarnings({ "unchecked", "UnusedParameters" })
public class WithDrawRecordActivity$$ViewBinder<T extends WithDrawRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.withdraw_record_listview, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.withdraw_record_listview, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.withdraw_record_swipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.withdraw_record_swipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn'");
    target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'reloadTv'");
    target.reloadTv = finder.castView(view, R.id.tv_reload, "field 'reloadTv'");
  }

  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.mRecycleView = null;
    target.mSwipeRefresh = null;
    target.reloadBtn = null;
    target.reloadTv = null;
  }
}
