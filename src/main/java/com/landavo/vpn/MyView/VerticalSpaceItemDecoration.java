/*
 * Adds a fixed gap in pixels below every RecyclerView item, the last one included.
 */
package com.landavo.vpn.MyView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的竖直间距：每项下方留 space 像素。
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public VerticalSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set; the others stay as the base call left them.
        outRect.bottom = space;
    }
}
