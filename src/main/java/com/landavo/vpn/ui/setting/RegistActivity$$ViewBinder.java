/*
 * Connects the registration screen's views to the fields of a RegistActivity and sends taps on its
 * clickable views to that activity's single onViewClicked handler. bind looks up each view by id
 * in the given source, casts it to the field's type and stores it. Views that also carry a click
 * action get a debouncing listener that passes the tapped View on, so the handler tells them apart
 * by id. unbind clears the stored fields again, so it must follow bind, and the fields are null
 * afterwards.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is missing from the
        // layout, and the description string names the field in that failure. viewStatus is a
        // plain View, so no cast is needed.
        target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        view = finder.findRequiredView(source, R.id.edit_account_et, "field 'inputEt'");
        target.inputEt = finder.castView(view, R.id.edit_account_et, "field 'inputEt'");
        view = finder.findRequiredView(source, R.id.edit_tv_quhao, "field 'quhaoTv' and method 'onViewClicked'");
        target.quhaoTv = finder.castView(view, R.id.edit_tv_quhao, "field 'quhaoTv'");
        // DebouncingOnClickListener ignores a second tap that arrives before the first has been
        // handled, so a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.register_tv_login, "field 'loginTv' and method 'onViewClicked'");
        target.loginTv = finder.castView(view, R.id.register_tv_login, "field 'loginTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_vpn_rules, "field 'rulesTv' and method 'onViewClicked'");
        target.rulesTv = finder.castView(view, R.id.tv_vpn_rules, "field 'rulesTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_btn_ok, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = finder.castView(view, R.id.edit_btn_ok, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // connectButton is bound only as a field; RegistActivity sets its checked-change listener
        // itself.
        view = finder.findRequiredView(source, R.id.regist_switchBtn, "field 'connectButton'");
        target.connectButton = finder.castView(view, R.id.regist_switchBtn, "field 'connectButton'");
        // The back arrow has no field, so only its click is wired.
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
        // Only the fields are cleared; the click listeners stay on the views.
        target.viewStatus = null;
        target.inputEt = null;
        target.quhaoTv = null;
        target.loginTv = null;
        target.rulesTv = null;
        target.okBtn = null;
        target.connectButton = null;
    }
}
