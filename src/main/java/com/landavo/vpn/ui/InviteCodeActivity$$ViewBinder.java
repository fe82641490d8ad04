/*
 * Finds the invite screen's six views in the given source by id and stores them in the matching
 * fields of the target activity, casting each one except the status-bar placeholder to its field's
 * type. The unbind method nulls the same six fields so the activity stops holding its views.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class InviteCodeActivity$$ViewBinder<T extends InviteCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. The description string passed with every id names the field in the
    // error raised when a required view is absent.
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft'");
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    view = finder.findRequiredView(source, R.id.invite_iv_code, "field 'inviteIvCode'");
    target.inviteIvCode = finder.castView(view, R.id.invite_iv_code, "field 'inviteIvCode'");
    view = finder.findRequiredView(source, R.id.invite_lin_download, "field 'downloadIMg'");
    target.downloadIMg = finder.castView(view, R.id.invite_lin_download, "field 'downloadIMg'");
    view = finder.findRequiredView(source, R.id.invite_btn_rules, "field 'rulesBtn'");
    target.rulesBtn = finder.castView(view, R.id.invite_btn_rules, "field 'rulesBtn'");
    view = finder.findRequiredView(source, R.id.rel_scan, "field 'scanIv'");
    target.scanIv = finder.castView(view, R.id.rel_scan, "field 'scanIv'");
  }

  /**
   * Each field bound above is cleared here, so a field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.inviteIvCode = null;
    target.downloadIMg = null;
    target.rulesBtn = null;
    target.scanIv = null;
  }
}
