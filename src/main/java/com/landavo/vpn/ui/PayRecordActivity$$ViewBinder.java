/*
 * Connects PayRecordActivity's annotated fields to the views of its layout. It sends taps on the
 * back arrow, the reload button and the date check entry to the activity's onClick. bind stores
 * six views, casting five to their declared types. unbind clears those fields, and the activity
 * calls it from onDestroy.
 */
package com.landavo.vpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class PayRecordActivity$$ViewBinder<T extends PayRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onClick'");
    target.titleIvLeft = finder.<ImageView>castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    // One onClick serves three ids; it distinguishes them by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list and the refresh layout get no listener here; the activity attaches its refresh and
    // item listeners itself.
    view = finder.findRequiredView(source, R.id.pay_record_listview, "field 'mRecycleView'");
    target.mRecycleView = finder.<RecyclerView>castView(view, R.id.pay_record_listview, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.pay_record_swipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.<SwipeRefreshLayout>castView(view, R.id.pay_record_swipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn' and method 'onClick'");
    target.reloadBtn = finder.<Button>castView(view, R.id.btn_reload, "field 'reloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'reloadTv'");
    target.reloadTv = finder.<TextView>castView(view, R.id.tv_reload, "field 'reloadTv'");
    // pay_record_tv_check is bound for clicks only, so unbind has no field of it to clear.
    view = finder.findRequiredView(source, R.id.pay_record_tv_check, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.mRecycleView = null;
    target.mSwipeRefresh = null;
    target.reloadBtn = null;
    target.reloadTv = null;
  }
}
