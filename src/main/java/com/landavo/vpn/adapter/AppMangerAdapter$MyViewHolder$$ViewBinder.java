/*
 * Wires AppMangerAdapter.MyViewHolder fields to the views in an app row and releases them again.
 * bind finds each required view by id in source, casts it to the field's type and stores it on the
 * holder. unbind sets the same three fields back to null.
 */
package com.landavo.vpn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.MyView.SwitchButton;
import com.landavo.vpn.R;

public class AppMangerAdapter$MyViewHolder$$ViewBinder<T extends AppMangerAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.ivIcon = finder.castView(finder.findRequiredView(source, R.id.item_app_iv_icon, "field 'ivIcon'"), R.id.item_app_iv_icon, "field 'ivIcon'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.item_app_tv_name, "field 'tvName'"), R.id.item_app_tv_name, "field 'tvName'");
        target.mSwitch = finder.castView(finder.findRequiredView(source, R.id.item_app_switchBtn, "field 'mSwitch'"), R.id.item_app_switchBtn, "field 'mSwitch'");
    }

    @Override
    public void unbind(T target) {
        target.ivIcon = null;
        target.tvName = null;
        target.mSwitch = null;
    }
}
