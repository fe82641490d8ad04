/*
 * Wires the setting screen's views into a SettingActivity: bind looks up each view by resource id
 * within source, casts it to the field's type and stores it on the target, and attaches click
 * handlers to four of them that all forward to target.onViewClicked. unbind clears the same eleven
 * fields. bind must run after the layout is inflated, because every lookup is required.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local View is reused for every lookup, and each listener below is attached to the
        // view just looked up, so a listener must stay right after its own findRequiredView.
        View view;
        // findRequiredView throws instead of returning null when the id is missing from source,
        // and the quoted text names the field in that error; viewStatus is stored without castView
        // because its field is a plain View.
        view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        target.viewStatus = view;
        view = finder.findRequiredView(source, R.id.setting_update, "field 'tvUpdate'");
        target.tvUpdate = finder.castView(view, R.id.setting_update, "field 'tvUpdate'");
        view = finder.findRequiredView(source, R.id.setting_tv_update_new, "field 'tvUpdateNew'");
        target.tvUpdateNew = finder.castView(view, R.id.setting_tv_update_new, "field 'tvUpdateNew'");
        view = finder.findRequiredView(source, R.id.setting_tv_version, "field 'tvVersion'");
        target.tvVersion = finder.castView(view, R.id.setting_tv_version, "field 'tvVersion'");
        view = finder.findRequiredView(source, R.id.setting_layout_update, "field 'relayoutUpdate' and method 'onViewClicked'");
        target.relayoutUpdate = finder.castView(view, R.id.setting_layout_update, "field 'relayoutUpdate'");
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // has been handled, so a double tap reaches onViewClicked once; the clicked view is passed
        // on so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.setting_tv_edit_psw, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = finder.castView(view, R.id.setting_tv_edit_psw, "field 'tvEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.setting_tv_manger, "field 'tvAppManger' and method 'onViewClicked'");
        target.tvAppManger = finder.castView(view, R.id.setting_tv_manger, "field 'tvAppManger'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The three switches get no click listener here, because SettingActivity attaches its own
        // checked-change handlers to them.
        view = finder.findRequiredView(source, R.id.setting_connect_switchBtn, "field 'connectButton'");
        target.connectButton = finder.castView(view, R.id.setting_connect_switchBtn, "field 'connectButton'");
        view = finder.findRequiredView(source, R.id.setting_udp_switchBtn, "field 'udpButton'");
        target.udpButton = finder.castView(view, R.id.setting_udp_switchBtn, "field 'udpButton'");
        view = finder.findRequiredView(source, R.id.setting_znfl_switchBtn, "field 'znflButton'");
        target.znflButton = finder.castView(view, R.id.setting_znfl_switchBtn, "field 'znflButton'");
        view = finder.findRequiredView(source, R.id.title_iv_left, "field 'backIv' and method 'onViewClicked'");
        target.backIv = finder.castView(view, R.id.title_iv_left, "field 'backIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls each field that bind set, but leaves the click listeners on the views.
        target.viewStatus = null;
        target.tvUpdate = null;
        target.tvUpdateNew = null;
        target.tvVersion = null;
        target.relayoutUpdate = null;
        target.tvEdit = null;
        target.tvAppManger = null;
        target.connectButton = null;
        target.udpButton = null;
        target.znflButton = null;
        target.backIv = null;
    }
}
