/*
 * Attaches FeedBackAdapter.MyViewHolder's time, message and answer text views to their ids in a
 * feedback row. bind fetches each view with findRequiredView, casts it and assigns it to the
 * holder. unbind sets all three fields back to null.
 */
package com.landavo.vpn.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class FeedBackAdapter$MyViewHolder$$ViewBinder<T extends FeedBackAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {



    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tvTime = finder.castView(finder.findRequiredView(source, R.id.item_feedback_tv_time, "field 'tvTime'"), R.id.item_feedback_tv_time, "field 'tvTime'");
        target.tvContent = finder.castView(finder.findRequiredView(source, R.id.item__feedback_tv_content, "field 'tvContent'"), R.id.item__feedback_tv_content, "field 'tvContent'");
        target.tvAnswer = finder.castView(finder.findRequiredView(source, R.id.item__feedback_tv_answer, "field 'tvAnswer'"), R.id.item__feedback_tv_answer, "field 'tvAnswer'");
    }

    @Override
    public void unbind(T target) {
        target.tvTime = null;
        target.tvContent = null;
        target.tvAnswer = null;
    }
}
