/*
 * Binds and unbinds the six TextView fields of the withdrawal-record row holder: bind looks up
 * each id in the given source and casts the view to the field's type, and unbind clears the same
 * six fields.
 */
package com.landavo.vpn.adapter;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class WithDrawRecordAdapter$MyViewHolder$$ViewBinder<T extends WithDrawRecordAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is missing from the source, with the quoted field
        // description in the message. castView then casts the found view to the field's declared
        // TextView type.
        target.withdrawRecordTvStatus = finder.castView(finder.findRequiredView(source, R.id.withdraw_record_tv_status, "field 'withdrawRecordTvStatus'"), R.id.withdraw_record_tv_status, "field 'withdrawRecordTvStatus'");
        target.withdrawRecordTvTime = finder.castView(finder.findRequiredView(source, R.id.withdraw_record_tv_time, "field 'withdrawRecordTvTime'"), R.id.withdraw_record_tv_time, "field 'withdrawRecordTvTime'");
        target.withdrawRecordTvName = finder.castView(finder.findRequiredView(source, R.id.withdraw_record_tv_name, "field 'withdrawRecordTvName'"), R.id.withdraw_record_tv_name, "field 'withdrawRecordTvName'");
        target.withdrawRecordTvNum = finder.castView(finder.findRequiredView(source, R.id.withdraw_record_tv_num, "field 'withdrawRecordTvNum'"), R.id.withdraw_record_tv_num, "field 'withdrawRecordTvNum'");
        target.withdrawRecordTvMoney = finder.castView(finder.findRequiredView(source, R.id.withdraw_record_tv_money, "field 'withdrawRecordTvMoney'"), R.id.withdraw_record_tv_money, "field 'withdrawRecordTvMoney'");
        target.withdrawRecordTvCancle = finder.castView(finder.findRequiredView(source, R.id.withdraw_record_tv_cancle, "field 'withdrawRecordTvCancle'"), R.id.withdraw_record_tv_cancle, "field 'withdrawRecordTvCancle'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row views. Any field added to
        // bind needs a matching line here.
        target.withdrawRecordTvStatus = null;
        target.withdrawRecordTvTime = null;
        target.withdrawRecordTvName = null;
        target.withdrawRecordTvNum = null;
        target.withdrawRecordTvMoney = null;
        target.withdrawRecordTvCancle = null;
    }
}
