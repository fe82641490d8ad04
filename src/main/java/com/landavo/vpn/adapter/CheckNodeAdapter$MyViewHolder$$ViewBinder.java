/*
 * Binds CheckNodeAdapter.MyViewHolder's area text and flag image to their ids in a node row. bind
 * finds and casts each required view and stores it on the holder, and unbind clears both fields to
 * null.
 */
package com.landavo.vpn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class CheckNodeAdapter$MyViewHolder$$ViewBinder<T extends CheckNodeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tvForm = finder.castView(finder.findRequiredView(source, R.id.item_node_tv_form, "field 'tvForm'"), R.id.item_node_tv_form, "field 'tvForm'");
        target.ivFromIcon = finder.castView(finder.findRequiredView(source, R.id.item_node_iv_from, "field 'ivFromIcon'"), R.id.item_node_iv_from, "field 'ivFromIcon'");
    }

    @Override
    public void unbind(T target) {
        target.tvForm = null;
        target.ivFromIcon = null;
    }
}
