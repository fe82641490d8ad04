/*
 * Binds HelpActivity's status-bar placeholder and RecyclerView by ID, failing with the quoted
 * description if either is missing, and clears both in unbind. No click handling is bound, because
 * the activity wires its back icon itself.
 */
package com.landavo.vpn.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.landavo.vpn.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar_place, "field 'viewStatus'");
    target.viewStatus = view;
    view = finder.findRequiredView(source, R.id.help_recycleview, "field 'mRecView'");
    target.mRecView = finder.castView(view, R.id.help_recycleview, "field 'mRecView'");
  }

  @Override
  public void unbind(T target) {
    target.viewStatus = null;
    target.mRecView = null;
  }
}
