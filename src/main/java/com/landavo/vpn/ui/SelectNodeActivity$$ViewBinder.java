/*
 * Connects SelectNodeActivity's annotated fields and click handlers to the views in its inflated
 * layout. bind looks up each id in source through the Finder, casts the view to the field's type
 * and stores it on target. Five of the views also get a listener that forwards to target.onClick,
 * which tells them apart by view id. unbind nulls the same nine fields so the activity no longer
 * holds its views. bind must run after the layout is set, because every lookup is required.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class SelectNodeActivity$$ViewBinder<T extends SelectNodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing, so a
    // layout without this view stops binding here instead of leaving a null field.
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onClick'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, and every wrapped listener funnels into the single onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.select_node_listview, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.select_node_listview, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.note_tv_refresh, "field 'refreshTv' and method 'onClick'");
    target.refreshTv = finder.castView(view, R.id.note_tv_refresh, "field 'refreshTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.note_iv_refresh, "field 'refreshIv'");
    target.refreshIv = finder.castView(view, R.id.note_iv_refresh, "field 'refreshIv'");
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn' and method 'onClick'");
    target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.select_iv_check, "field 'checkIv' and method 'onClick'");
    target.checkIv = finder.castView(view, R.id.select_iv_check, "field 'checkIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_vip_select, "field 'vipSelectBtn' and method 'onClick'");
    target.vipSelectBtn = finder.castView(view, R.id.btn_vip_select, "field 'vipSelectBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.select_node_swipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.select_node_swipeRefresh, "field 'mSwipeRefresh'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.mRecycleView = null;
    target.refreshTv = null;
    target.refreshIv = null;
    target.reloadBtn = null;
    target.checkIv = null;
    target.vipSelectBtn = null;
    target.mSwipeRefresh = null;
  }
}
