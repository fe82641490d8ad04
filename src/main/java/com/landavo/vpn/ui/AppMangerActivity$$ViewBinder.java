/*
 * Binds AppMangerActivity's status-bar spacer, back icon, app list, master switch and refresh
 * layout to its fields when ButterKnife binds the activity, and clears all five in unbind. Only
 * the back icon gets a click listener, sent to the activity's onClick; a missing id or a view of
 * the wrong type fails during bind with the quoted description.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class AppMangerActivity$$ViewBinder<T extends AppMangerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        target.viewStatus = view;
        view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onClick'");
        target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.select_node_listview, "field 'mRecycleView'");
        target.mRecycleView = finder.castView(view, R.id.select_node_listview, "field 'mRecycleView'");
        view = finder.findRequiredView(source, R.id.activity_app_switchBtn, "field 'mSwitchBtn'");
        target.mSwitchBtn = finder.castView(view, R.id.activity_app_switchBtn, "field 'mSwitchBtn'");
        view = finder.findRequiredView(source, R.id.select_node_swipeRefresh, "field 'mSwipeRefresh'");
        // castView casts the found view to the field's declared type, here SwipeRefreshLayout.
        target.mSwipeRefresh = finder.castView(view, R.id.select_node_swipeRefresh,
                "field 'mSwipeRefresh'");
    }

    @Override
    public void unbind(T target) {
        target.viewStatus = null;
        target.titleIvLeft = null;
        target.mRecycleView = null;
        target.mSwitchBtn = null;
        target.mSwipeRefresh = null;
    }
}
