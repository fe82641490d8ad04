/*
 * Connects the home screen's layout to a HomeActivity instance. bind looks up each view id in the
 * inflated layout and stores seventeen of the views in the activity's fields. It attaches click
 * handlers to fourteen views, and every handler forwards to the single viewClick method. Some ids
 * are both stored and clickable, while others are only clickable and never kept. Every lookup is
 * required, so the layout must already exist when bind runs, and unbind later clears the stored
 * references.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step looks a view up by id and, for typed fields, casts it with castView. A missing id or
   * a view of the wrong class throws with the quoted description. If, say, the seventh lookup
   * fails, the first six fields are already set and the rest stay unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // contentLayout and leftLayout take the found view as it is, with no castView, so no type
    // check runs for them.
    view = finder.findRequiredView(source, R.id.home_layout_content, "field 'contentLayout'");
    target.contentLayout = view;
    view = finder.findRequiredView(source, R.id.home_layout_drawer, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.home_layout_drawer, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.home_layout_left, "field 'leftLayout'");
    target.leftLayout = view;
    // The description names both the field and the method because this one view is stored and also
    // given a click handler.
    view = finder.findRequiredView(source, R.id.content_select_node, "field 'selectNodeLayout' and method 'viewClick'");
    target.selectNodeLayout = finder.castView(view, R.id.content_select_node, "field 'selectNodeLayout'");
    // Each handler is a DebouncingOnClickListener, which drops rapid repeat clicks, and it passes
    // the clicked view on. Because fourteen views share the same target, viewClick has to tell
    // them apart from the view it receives, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.content_tv_select_node, "field 'nodeTv'");
    target.nodeTv = finder.castView(view, R.id.content_tv_select_node, "field 'nodeTv'");
    view = finder.findRequiredView(source, R.id.content_tv_show_des, "field 'connectDes'");
    target.connectDes = finder.castView(view, R.id.content_tv_show_des, "field 'connectDes'");
    view = finder.findRequiredView(source, R.id.connect_iv_icon, "field 'connect_iv_icon'");
    target.connect_iv_icon = finder.castView(view, R.id.connect_iv_icon, "field 'connect_iv_icon'");
    view = finder.findRequiredView(source, R.id.content_view_circle, "field 'nodeFrom'");
    target.nodeFrom = finder.castView(view, R.id.content_view_circle, "field 'nodeFrom'");
    view = finder.findRequiredView(source, R.id.home_connect_iv_gif, "field 'connectIvGif'");
    target.connectIvGif = finder.castView(view, R.id.home_connect_iv_gif, "field 'connectIvGif'");
    view = finder.findRequiredView(source, R.id.home_connect_iv_bg, "field 'connectBg'");
    target.connectBg = finder.castView(view, R.id.home_connect_iv_bg, "field 'connectBg'");
    view = finder.findRequiredView(source, R.id.home_layout_connect, "field 'connectRelayout' and method 'viewClick'");
    target.connectRelayout = finder.castView(view, R.id.home_layout_connect, "field 'connectRelayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    // connectCenterRelText is stored with no click handler, unlike connectRelayout just above it.
    view = finder.findRequiredView(source, R.id.connect_center_rel, "field 'connectCenterRelText'");
    target.connectCenterRelText = finder.castView(view, R.id.connect_center_rel, "field 'connectCenterRelText'");
    view = finder.findRequiredView(source, R.id.home_lin_mine, "field 'mineLin' and method 'viewClick'");
    target.mineLin = finder.castView(view, R.id.home_lin_mine, "field 'mineLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.banner_mainRecommend, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.banner_mainRecommend, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.home_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.home_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.home_banner_lin, "field 'ovalLin'");
    target.ovalLin = finder.castView(view, R.id.home_banner_lin, "field 'ovalLin'");
    view = finder.findRequiredView(source, R.id.home_iv_bg, "field 'bgIv'");
    target.bgIv = finder.castView(view, R.id.home_iv_bg, "field 'bgIv'");
    // From here on the views are bound only for clicks. The local variable is reused and no field
    // keeps them, so unbind has nothing to clear for these eleven ids.
    view = finder.findRequiredView(source, R.id.left_tv_vip, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_payrecord, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_wallet, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_rel_set, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_help, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_invite, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_service, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_mine, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_rel_scan, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    // home_tv_menu is the one view in this click-only group whose id does not start with left_,
    // yet it still routes to the same viewClick.
    view = finder.findRequiredView(source, R.id.home_tv_menu, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.left_tv_check, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
  }

  /**
   * Sets each of the seventeen stored fields back to null so the activity no longer holds the
   * views. The click listeners attached in bind stay on the views themselves and are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.contentLayout = null;
    target.drawerLayout = null;
    target.leftLayout = null;
    target.selectNodeLayout = null;
    target.nodeTv = null;
    target.connectDes = null;
    target.connect_iv_icon = null;
    target.nodeFrom = null;
    target.connectIvGif = null;
    target.connectBg = null;
    target.connectRelayout = null;
    target.connectCenterRelText = null;
    target.mineLin = null;
    target.mBanner = null;
    target.viewPager = null;
    target.ovalLin = null;
    target.bgIv = null;
  }
}
