/*
 * Wires the five view fields of CaptureActivity to the layout by id in bind and clears them in
 * unbind.
 */
package com.landavo.vpn.codescan;

import android.view.View;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class CaptureActivity$$ViewBinder<T extends com.landavo.vpn.codescan.CaptureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, naming the field in its message; castView
    // converts to the field's declared type, while viewStatus and titleView take the plain View.
    view = finder.findRequiredView(source, R.id.mo_scanner_viewfinder_view, "field 'viewfinderView'");
    target.viewfinderView = finder.castView(view, R.id.mo_scanner_viewfinder_view, "field 'viewfinderView'");
    view = finder.findRequiredView(source, R.id.capture_scan_line, "field 'lineIv'");
    target.lineIv = finder.castView(view, R.id.capture_scan_line, "field 'lineIv'");
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.layout_title, "field 'titleView'");
    target.titleView = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.title_iv_left, "field 'backIv'");
  }

  @Override
  public void unbind(T target) {
    // After unbind every field is null, so the activity must not touch these views past that
    // point.
    target.viewfinderView = null;
    target.lineIv = null;
    target.viewStatus = null;
    target.titleView = null;
    target.backIv = null;
  }
}
