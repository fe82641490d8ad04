/*
 * Connects RewardRulesActivity to its layout. bind assigns the status-bar placeholder and the two
 * text views, and sends clicks on the friend text and the back icon to onViewClicked through
 * DebouncingOnClickListener, which ignores a click arriving right after another. unbind nulls the
 * three fields.
 */
package com.landavo.vpn.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landavo.vpn.R;

public class RewardRulesActivity$$ViewBinder<T extends com.landavo.vpn.ui.RewardRulesActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.viewStatus = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");

    View friendView = finder.findRequiredView(source, R.id.tv_my_friend, "field 'friendTv' and method 'onViewClicked'");
    target.friendTv = finder.castView(friendView, R.id.tv_my_friend, "field 'friendTv'");
    friendView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onViewClicked(view);
      }
    });

    target.percentTv = finder.castView(finder.findRequiredView(source, R.id.tv_precent, "field 'percentTv'"), R.id.tv_precent, "field 'percentTv'");

    // The back icon is looked up only to attach its click listener; no field receives it, so
    // unbind has nothing to clear for it.
    View backView = finder.findRequiredView(source, R.id.title_iv_left, "method 'onViewClicked'");
    backView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target)
  {
    target.viewStatus = null;
    target.friendTv = null;
    target.percentTv = null;
  }
}
