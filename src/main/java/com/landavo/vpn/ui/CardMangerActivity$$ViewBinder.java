/*
 * Attaches CardMangerActivity's views to its fields and sends clicks on four of them to its
 * onViewClicked method. bind looks up each view by id in the source, stores it in the matching
 * package-visible field, and puts a debouncing click listener on the views that react to taps.
 * unbind clears the same eight fields, so the activity stops holding views once it is torn down.
 * bind has to run after the layout is inflated, because every lookup uses findRequiredView.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class CardMangerActivity$$ViewBinder<T extends CardMangerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception if the id is absent from source, and the quoted
    // description names the field in its message. A layout missing any of these ids therefore
    // makes bind fail at the first missing one.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onViewClicked'");
    // castView converts the found View to the field's declared type. The description is reused so
    // a type mismatch reports which field was wrong.
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    // The listener captures the final target, so each debounced click is forwarded to
    // target.onViewClicked with the clicked view, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_card, "field 'addCardTv' and method 'onViewClicked'");
    target.addCardTv = finder.castView(view, R.id.tv_add_card, "field 'addCardTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.lower_listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.lower_listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.lower_swipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.lower_swipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn' and method 'onViewClicked'");
    target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'reloadTv'");
    target.reloadTv = finder.castView(view, R.id.tv_reload, "field 'reloadTv'");
    // This view gets only a click listener and no field, which is why unbind has no line for it.
    view = finder.findRequiredView(source, R.id.title_tv_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields set in bind are nulled here; the click listeners stay attached to the views.
    target.viewStatus = null;
    target.titleLayout = null;
    target.titleIvLeft = null;
    target.addCardTv = null;
    target.mListview = null;
    target.mSwipeRefresh = null;
    target.reloadBtn = null;
    target.reloadTv = null;
  }
}
