/*
 * Binds CommonWebView's back icon, web view, progress bar and status-bar placeholder by ID, and
 * routes back-icon clicks through a debouncing listener to onViewClicked; unbind nulls the same
 * four fields. Each ID must exist in the inflated layout, since findRequiredView fails with the
 * quoted description otherwise. bind has to run before onCreate configures commonmWb.
 */
package com.landavo.vpn.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class CommonWebView$$ViewBinder<T extends CommonWebView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onViewClicked'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.commonm_wb, "field 'commonmWb'");
    target.commonmWb = finder.castView(view, R.id.commonm_wb, "field 'commonmWb'");
    view = finder.findRequiredView(source, R.id.common_wb_pb, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.common_wb_pb, "field 'progressBar'");
  }

  /**
   * Every field that bind assigns must be cleared here so the target releases its views.
   */
  @Override
  public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.commonmWb = null;
    target.progressBar = null;
  }
}
