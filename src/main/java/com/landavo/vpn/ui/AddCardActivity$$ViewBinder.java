/*
 * Wires AddCardActivity's layout views into its fields and sends their clicks to its onViewClicked
 * method when ButterKnife binds the activity; unbind clears the same fields. Each lookup uses
 * findRequiredView, so a layout lacking any of these ids fails at bind time, and the quoted
 * description names the field or method in that error. The OK button, the left title icon and the
 * right title text all share one handler, which tells them apart by view id.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class AddCardActivity$$ViewBinder<T extends AddCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        target.viewStatus = view;
        view = finder.findRequiredView(source, R.id.add_card_et_card_name, "field 'etCardName'");
        target.etCardName = finder.castView(view, R.id.add_card_et_card_name, "field 'etCardName'");
        view = finder.findRequiredView(source, R.id.add_card_et_card_num, "field 'etCardNum'");
        target.etCardNum = finder.castView(view, R.id.add_card_et_card_num, "field 'etCardNum'");
        view = finder.findRequiredView(source, R.id.add_card_et_card_place, "field 'etCardPlace'");
        target.etCardPlace = finder.castView(view, R.id.add_card_et_card_place, "field 'etCardPlace'");
        view = finder.findRequiredView(source, R.id.add_card_btn_ok, "field 'btnOk' and method 'onViewClicked'");
        target.btnOk = finder.castView(view, R.id.add_card_btn_ok, "field 'btnOk'");
        // DebouncingOnClickListener drops a click that arrives before ButterKnife has re-enabled
        // clicking, so a quick double tap on OK reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.tv_title, "field 'titleTv'");
        // The left title icon has no field, only a click handler, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.title_tv_right, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, so the activity stops holding these views once
        // unbound.
        target.viewStatus = null;
        target.etCardName = null;
        target.etCardNum = null;
        target.etCardPlace = null;
        target.btnOk = null;
        target.titleTv = null;
    }
}
