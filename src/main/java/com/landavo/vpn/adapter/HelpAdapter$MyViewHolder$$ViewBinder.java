/*
 * Links HelpAdapter.MyViewHolder fields to the views of a help row: the content text, the title,
 * the arrow image and the title bar that receives taps. bind looks up each id in source with
 * findRequiredView, casts the view and stores it. unbind resets the four fields to null so the
 * holder drops its views.
 */
package com.landavo.vpn.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class HelpAdapter$MyViewHolder$$ViewBinder<T extends HelpAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tvContent = finder.castView(finder.findRequiredView(source, R.id.item_help_tv_content, "field 'tvContent'"), R.id.item_help_tv_content, "field 'tvContent'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.item_help_tv_title, "field 'tvTitle'"), R.id.item_help_tv_title, "field 'tvTitle'");
        target.downIv = finder.castView(finder.findRequiredView(source, R.id.item_help_iv_down, "field 'downIv'"), R.id.item_help_iv_down, "field 'downIv'");
        target.titleRelayout = finder.castView(finder.findRequiredView(source,R.id.item_help_title_layout,"field 'titleRelayout'"),R.id.item_help_title_layout,"field 'titleRelayout'");
    }

    @Override
    public void unbind(T target) {
        target.tvContent = null;
        target.tvTitle = null;
        target.downIv = null;
        target.titleRelayout = null;
    }
}
