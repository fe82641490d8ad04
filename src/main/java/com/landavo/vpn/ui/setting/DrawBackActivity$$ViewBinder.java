/*
 * Wires DrawBackActivity's bound fields and click handlers to views in its inflated layout, and
 * clears those fields again. bind looks up each view by resource id and assigns it to the matching
 * field. The OK button, the five reason labels and the title back icon all get a listener that
 * forwards to the single onViewClicked, which tells them apart by view id. unbind only nulls the
 * fields, so the listeners stay attached to the views.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class DrawBackActivity$$ViewBinder<T extends com.landavo.vpn.ui.setting.DrawBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error carrying the given description if the id is absent from
    // the layout, so every id used here must exist in activity_draw_back.
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    view = finder.findRequiredView(source, R.id.drawback_btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = finder.castView(view, R.id.drawback_btn_ok, "field 'btnOk'");
    // DebouncingOnClickListener drops a click that arrives too soon after another debounced click,
    // so a double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // etContent and contentCountTV get no listener here; their behaviour comes from the text
    // watcher the activity installs itself.
    target.etContent = finder.castView(finder.findRequiredView(source, R.id.drawback_iv_content, "field 'etContent'"), R.id.drawback_iv_content, "field 'etContent'");
    target.contentCountTV = finder.castView(finder.findRequiredView(source, R.id.drawback_tv_content_count, "field 'contentCountTV'"), R.id.drawback_tv_content_count, "field 'contentCountTV'");
    view = finder.findRequiredView(source, R.id.draw_back_tv_reason1, "field 'tvReason1' and method 'onViewClicked'");
    target.tvReason1 = finder.castView(view, R.id.draw_back_tv_reason1, "field 'tvReason1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.draw_back_tv_reason2, "field 'tvReason2' and method 'onViewClicked'");
    target.tvReason2 = finder.castView(view, R.id.draw_back_tv_reason2, "field 'tvReason2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.draw_back_tv_reason3, "field 'tvReason3' and method 'onViewClicked'");
    target.tvReason3 = finder.castView(view, R.id.draw_back_tv_reason3, "field 'tvReason3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.draw_back_tv_reason4, "field 'tvReason4' and method 'onViewClicked'");
    target.tvReason4 = finder.castView(view, R.id.draw_back_tv_reason4, "field 'tvReason4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.draw_back_tv_reason5, "field 'tvReason5' and method 'onViewClicked'");
    target.tvReason5 = finder.castView(view, R.id.draw_back_tv_reason5, "field 'tvReason5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon has no field, only a listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.viewStatus = null;
    target.btnOk = null;
    target.etContent = null;
    target.contentCountTV = null;
    target.tvReason1 = null;
    target.tvReason2 = null;
    target.tvReason3 = null;
    target.tvReason4 = null;
    target.tvReason5 = null;
  }
}
