/*
 * Connects CardMangerAdapter.MyViewHolder fields to the views of a card row. bind looks up each of
 * the four ids in source with findRequiredView, passing a field description used when the view
 * can't be found, then casts the view to the field's type and assigns it. unbind nulls the same
 * four fields so the holder no longer holds the views.
 */
package com.landavo.vpn.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class CardMangerAdapter$MyViewHolder$$ViewBinder<T extends CardMangerAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.ivDelete = finder.castView(finder.findRequiredView(source, R.id.item_card_iv_delete, "field 'ivDelete'"), R.id.item_card_iv_delete, "field 'ivDelete'");
        target.tvCardName = finder.castView(finder.findRequiredView(source, R.id.item_card_tv_name, "field 'tvCardName'"), R.id.item_card_tv_name, "field 'tvCardName'");
        target.tvCardNum = finder.castView(finder.findRequiredView(source, R.id.item_card_tv_number, "field 'tvCardNum'"), R.id.item_card_tv_number, "field 'tvCardNum'");
        target.relativeLayout = finder.castView(finder.findRequiredView(source,R.id.item_card_rel,"field 'relativeLayout'"),R.id.item_card_rel,"field 'relativeLayout'");
    }

    @Override
    public void unbind(T target) {
        target.ivDelete = null;
        target.tvCardName = null;
        target.tvCardNum = null;
        target.relativeLayout = null;
    }
}
