/*
 * Adds equal horizontal spacing on both sides of each RecyclerView item.
 */
package com.landavo.vpn.MyView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Both sides get space, so neighbours in a horizontal list sit 2 × space apart; top and
        // bottom keep what the superclass call set.
        outRect.left = space;
        outRect.right = space;
    }
}
