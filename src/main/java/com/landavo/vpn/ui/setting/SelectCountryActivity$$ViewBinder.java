/*
 * Binds the country list screen's status bar spacer and list to a SelectCountryActivity and sends
 * back-arrow taps to its onViewClicked. unbind clears both fields but leaves the listener in
 * place.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class SelectCountryActivity$$ViewBinder<T extends SelectCountryActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        // The list field is typed RecyclerView, so castView turns the found View into that type.
        view = finder.findRequiredView(source, R.id.select_country_lv, "field 'mRecycle'");
        target.mRecycle = finder.castView(view, R.id.select_country_lv, "field 'mRecycle'");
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
        target.mRecycle = null;
    }
}
