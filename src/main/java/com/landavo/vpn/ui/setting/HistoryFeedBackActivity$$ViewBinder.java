/*
 * Connects the history feedback screen's views to its fields and click handler. bind looks up each
 * view by id in source, stores the typed view on the target, and sends the back, reload and
 * date-check clicks to the single onClick method. unbind later drops the stored view references.
 */
package com.landavo.vpn.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class HistoryFeedBackActivity$$ViewBinder<T extends HistoryFeedBackActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup passes a description naming the field or method, which the finder uses when it
     * reports a missing required view, so every view bound here must exist in the inflated layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
        view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft' and method 'onClick'");
        target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
        // All three listeners forward to the same target.onClick, which tells the clicked views
        // apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mRecycleView = finder.castView(finder.findRequiredView(source, R.id.feedback_type_listview, "field 'mRecycleView'"), R.id.feedback_type_listview, "field 'mRecycleView'");
        target.mSwipeRefresh = finder.castView(finder.findRequiredView(source, R.id.feedback_type_swipeRefresh, "field 'mSwipeRefresh'"), R.id.feedback_type_swipeRefresh, "field 'mSwipeRefresh'");
        target.reloadTv = finder.castView(finder.findRequiredView(source, R.id.tv_reload, "field 'reloadTv'"), R.id.tv_reload, "field 'reloadTv'");
        view = finder.findRequiredView(source, R.id.btn_reload, "field 'reloadBtn' and method 'onClick'");
        target.reloadBtn = finder.castView(view, R.id.btn_reload, "field 'reloadBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // This view gets only a click listener and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.feedback_tv_check, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Only the six fields are cleared; the click listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
        target.viewStatus = null;
        target.titleIvLeft = null;
        target.mRecycleView = null;
        target.mSwipeRefresh = null;
        target.reloadTv = null;
        target.reloadBtn = null;
    }
}
