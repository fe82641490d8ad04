/*
 * Copies views out of an inflated layout into the annotated fields of PayVipNewActivity and clears
 * them again. bind looks up each of the six view ids through the finder, which fails when an id is
 * missing, and casts the result to the field's type. unbind nulls the same six fields, so the
 * activity stops holding its views.
 */
package com.landavo.vpn.ui;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class PayVipNewActivity$$ViewBinder<T extends com.landavo.vpn.ui.PayVipNewActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // viewStatus is declared as a plain View, so it needs only the lookup and no cast.
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.titleIvLeft = finder.castView(finder.findRequiredView(source, R.id.title_iv_left, "field 'titleIvLeft'"), R.id.title_iv_left, "field 'titleIvLeft'");
    target.payBtn = finder.castView(finder.findRequiredView(source, R.id.pay_vip_btn_pay, "field 'payBtn'"), R.id.pay_vip_btn_pay, "field 'payBtn'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.pay_viewpager, "field 'mViewPager'"), R.id.pay_viewpager, "field 'mViewPager'");
    target.mVpFrame = finder.castView(finder.findRequiredView(source, R.id.pager_layout, "field 'mVpFrame'"), R.id.pager_layout, "field 'mVpFrame'");
    target.bannerLin = finder.castView(finder.findRequiredView(source, R.id.vip_banner_lin, "field 'bannerLin'"), R.id.vip_banner_lin, "field 'bannerLin'");
  }

  @Override
  public void unbind(T target)
  {
    target.viewStatus = null;
    target.titleIvLeft = null;
    target.payBtn = null;
    target.mViewPager = null;
    target.mVpFrame = null;
    target.bannerLin = null;
  }
}
