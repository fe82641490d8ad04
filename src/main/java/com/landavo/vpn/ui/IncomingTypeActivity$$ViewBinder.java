/*
 * Connects the views of an IncomingTypeActivity layout to its fields and its click handler. bind
 * looks up each required view by id, casts it to the field's type, and sets listeners that forward
 * clicks on the reload button, the title's left icon and the check text to target.onClick. unbind
 * clears the five view fields; the click listeners stay on the views.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class IncomingTypeActivity$$ViewBinder<T extends IncomingTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is missing from the layout, and the quoted field name
        // goes into that error message.
        target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        target.mRecycleView = finder.castView(finder.findRequiredView(source, R.id.incoming_type_listview, "field 'mRecycleView'"), R.id.incoming_type_listview, "field 'mRecycleView'");
        target.mSwipeRefresh = finder.castView(finder.findRequiredView(source, R.id.incoming_type_swipeRefresh, "field 'mSwipeRefresh'"), R.id.incoming_type_swipeRefresh, "field 'mSwipeRefresh'");
        View view;
        // The reload button is looked up once and used twice: it is cast into reloadBtn and it
        // also gets the click listener.
        view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn' and method 'onClick'");
        target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
        // DebouncingOnClickListener drops rapid repeat clicks before doClick forwards the view,
        // whose id onClick switches on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.reloadTv = finder.castView(finder.findRequiredView(source, R.id.tv_reload, "field 'reloadTv'"), R.id.tv_reload, "field 'reloadTv'");
        // The title's left icon and the check text only get listeners and have no field on the
        // target.
        view = finder.findRequiredView(source, R.id.title_iv_left, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.incmoe_tv_check, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.viewStatus = null;
        target.mRecycleView = null;
        target.mSwipeRefresh = null;
        target.reloadBtn = null;
        target.reloadTv = null;
    }
}
