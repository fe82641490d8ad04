/*
 * Binds the service center screen's spacer, feedback row and list to a ServiceCenterActivity. The
 * feedback row and the back arrow both send debounced taps to its onViewClicked, which tells them
 * apart by view id. unbind nulls the three fields and leaves the listeners attached.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class ServiceCenterActivity$$ViewBinder<T extends ServiceCenterActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        view = finder.findRequiredView(source, R.id.service_feedback_rel, "field 'feedbackRel' and method 'onViewClicked'");
        target.feedbackRel = finder.castView(view, R.id.service_feedback_rel, "field 'feedbackRel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The list gets only a field; the activity handles row taps through the adapter it sets
        // up.
        view = finder.findRequiredView(source, R.id.service_lv, "field 'mLv'");
        target.mLv = finder.castView(view, R.id.service_lv, "field 'mLv'");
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
        target.feedbackRel = null;
        target.mLv = null;
    }
}
