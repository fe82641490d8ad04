/*
 * Binds the detail screen's fifteen views from the inflated layout into IncomingDetailActivity's
 * fields and clears them again in unbind. No click handlers are attached here; the activity sets
 * the back arrow's listener itself after binding.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class IncomingDetailActivity$$ViewBinder<T extends IncomingDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required. An id missing from the layout, or a view whose type differs from its
   * field, makes binding throw with the quoted field name. That happens before onCreate reaches
   * setStatusBarPlaceholder or reads the bean.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewStatus is a plain View field, so it takes the found view without castView and no type
    // check applies.
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft'");
    // Each remaining lookup is followed by castView, which checks the view against the field's
    // declared type. For example, titleIvLeft must be an ImageView and the ly fields must be
    // LinearLayouts.
    target.titleIvLeft = finder.castView(view, R.id.title_iv_left, "field 'titleIvLeft'");
    view = finder.findRequiredView(source, R.id.incoming_tv_oddnum, "field 'tvOddnum'");
    target.tvOddnum = finder.castView(view, R.id.incoming_tv_oddnum, "field 'tvOddnum'");
    view = finder.findRequiredView(source, R.id.incoming_ly_oddnum, "field 'lyOddnum'");
    target.lyOddnum = finder.castView(view, R.id.incoming_ly_oddnum, "field 'lyOddnum'");
    view = finder.findRequiredView(source, R.id.incoming_tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.incoming_tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.incoming_tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.incoming_tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.incoming_tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.incoming_tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.incoming_tv_withdraw_progress, "field 'tvWithdrawProgress'");
    target.tvWithdrawProgress = finder.castView(view, R.id.incoming_tv_withdraw_progress, "field 'tvWithdrawProgress'");
    view = finder.findRequiredView(source, R.id.incoming_ly_withdraw_progress, "field 'lyWithdrawProgress'");
    target.lyWithdrawProgress = finder.castView(view, R.id.incoming_ly_withdraw_progress, "field 'lyWithdrawProgress'");
    // This field keeps its id as its name, so the description quotes incoming_ly_withdraw_free
    // where the others quote a camel-case name.
    view = finder.findRequiredView(source, R.id.incoming_ly_withdraw_free, "field 'incoming_ly_withdraw_free'");
    target.incoming_ly_withdraw_free = finder.castView(view, R.id.incoming_ly_withdraw_free, "field 'incoming_ly_withdraw_free'");
    view = finder.findRequiredView(source, R.id.incoming_tv_account_free, "field 'tvAccountFree'");
    target.tvAccountFree = finder.castView(view, R.id.incoming_tv_account_free, "field 'tvAccountFree'");
    view = finder.findRequiredView(source, R.id.incoming_tv_withdraw_zfb, "field 'tvWithdrawZfb'");
    target.tvWithdrawZfb = finder.castView(view, R.id.incoming_tv_withdraw_zfb, "field 'tvWithdrawZfb'");
    view = finder.findRequiredView(source, R.id.incoming_ly_withdraw_zfb, "field 'lyWithdrawZfb'");
    target.lyWithdrawZfb = finder.castView(view, R.id.incoming_ly_withdraw_zfb, "field 'lyWithdrawZfb'");
    view = finder.findRequiredView(source, R.id.incoming_tv_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.incoming_tv_remark, "field 'tvRemark'");
    // lyRemark is bound like the other rows, but the activity fills tvRemark and never hides this
    // row.
    view = finder.findRequiredView(source, R.id.incoming_ly_remark, "field 'lyRemark'");
    target.lyRemark = finder.castView(view, R.id.incoming_ly_remark, "field 'lyRemark'");
  }

  /**
   * Clears all fifteen fields in the same order they were bound. After this the activity must not
   * touch them, since each stays null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.tvOddnum = null;
    target.lyOddnum = null;
    target.tvType = null;
    target.tvMoney = null;
    target.tvTime = null;
    target.tvWithdrawProgress = null;
    target.lyWithdrawProgress = null;
    target.incoming_ly_withdraw_free = null;
    target.tvAccountFree = null;
    target.tvWithdrawZfb = null;
    target.lyWithdrawZfb = null;
    target.tvRemark = null;
    target.lyRemark = null;
  }
}
