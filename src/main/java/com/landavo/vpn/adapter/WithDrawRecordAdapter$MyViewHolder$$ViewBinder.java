package com.landavo.vpn.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

/**
 * Binds the six TextView fields of MyViewHolder by view id. The fields are assigned directly, so
 * they must stay non-private.
 */
public class WithDrawRecordAdapter$MyViewHolder$$ViewBinder<T extends WithDrawRecordAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A required lookup fails if the id is absent from the item layout. The quoted field name
        // is the text that appears in that error.
        target.withdrawRecordTvStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.withdraw_record_tv_status, "field 'withdrawRecordTvStatus'"), R.id.withdraw_record_tv_status, "field 'withdrawRecordTvStatus'");
        target.withdrawRecordTvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.withdraw_record_tv_time, "field 'withdrawRecordTvTime'"), R.id.withdraw_record_tv_time, "field 'withdrawRecordTvTime'");
        target.withdrawRecordTvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.withdraw_record_tv_name, "field 'withdrawRecordTvName'"), R.id.withdraw_record_tv_name, "field 'withdrawRecordTvName'");
        target.withdrawRecordTvNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.withdraw_record_tv_num, "field 'withdrawRecordTvNum'"), R.id.withdraw_record_tv_num, "field 'withdrawRecordTvNum'");
        target.withdrawRecordTvMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.withdraw_record_tv_money, "field 'withdrawRecordTvMoney'"), R.id.withdraw_record_tv_money, "field 'withdrawRecordTvMoney'");
        target.withdrawRecordTvCancle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.withdraw_record_tv_cancle, "field 'withdrawRecordTvCancle'"), R.id.withdraw_record_tv_cancle, "field 'withdrawRecordTvCancle'");
    }

    @Override
    public void unbind(T target) {
        // Clears every bound reference so the holder no longer holds the row's views.
        target.withdrawRecordTvStatus = null;
        target.withdrawRecordTvTime = null;
        target.withdrawRecordTvName = null;
        target.withdrawRecordTvNum = null;
        target.withdrawRecordTvMoney = null;
        target.withdrawRecordTvCancle = null;
    }
}
