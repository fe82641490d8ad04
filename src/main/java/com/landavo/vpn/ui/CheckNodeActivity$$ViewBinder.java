/*
 * Attaches CheckNodeActivity's views to its fields and sends taps on the back icon and the reload
 * button to its onClick method. bind finds each required view by id, casts it to the field's type
 * and stores it, adding a debouncing listener where clicks matter. unbind clears the same seven
 * fields.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class CheckNodeActivity$$ViewBinder<T extends CheckNodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the layout lacks this id, so every id
    // below must exist for bind to succeed.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onClick'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    // The captured target receives every debounced click, and its onClick switches on the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.select_node_listview, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.select_node_listview, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn' and method 'onClick'");
    target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The two text fields are only bound; the activity fills them with the public IP and the
    // region label.
    view = finder.findRequiredView(source, R.id.tv_local_ip, "field 'ipTv'");
    target.ipTv = finder.castView(view, R.id.tv_local_ip, "field 'ipTv'");
    view = finder.findRequiredView(source, R.id.tv_ip_address, "field 'addressTV'");
    target.addressTV = finder.castView(view, R.id.tv_ip_address, "field 'addressTV'");
    view = finder.findRequiredView(source, R.id.select_node_swipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.select_node_swipeRefresh, "field 'mSwipeRefresh'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind remain on their views.
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.mRecycleView = null;
    target.reloadBtn = null;
    target.ipTv = null;
    target.addressTV = null;
    target.mSwipeRefresh = null;
  }
}
