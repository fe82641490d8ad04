/*
 * Binds MyLowerActivity's six view fields by id, casting each to its declared type, and nulls them
 * again in unbind. No click listeners are attached here; the activity registers its own after
 * binding. A missing id or wrong view type makes binding fail with the quoted field description.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class MyLowerActivity$$ViewBinder<T extends com.landavo.vpn.ui.MyLowerActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    view = finder.findRequiredView(source, R.id.lower_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lower_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.lower_swipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.lower_swipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn'");
    target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'reloadTv'");
    target.reloadTv = finder.castView(view, R.id.tv_reload, "field 'reloadTv'");
  }

  /**
   * Only clears the field references; listeners the activity set on these views are left in place.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.mListView = null;
    target.mSwipeRefresh = null;
    target.reloadBtn = null;
    target.reloadTv = null;
  }
}
