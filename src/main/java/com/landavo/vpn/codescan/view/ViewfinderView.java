/*
 * Draws nothing of its own. Each onDraw asks the CameraManager singleton for the framing
 * rectangle. While no result bitmap is set, it schedules a redraw of just that rectangle, which
 * keeps the scan area refreshing.
 */
package com.landavo.vpn.codescan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.landavo.vpn.codescan.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 自定义view
 */
public final class ViewfinderView extends View {

    private int laserLineOffset = 0;
    private static final int SCANNER_ALPHA[] = {0, 64, 128, 192, 255, 192, 128, 64};
    private Bitmap resultBitmap;
    // 已扫过的结果点集合
    private Collection<ResultPoint> resultPoints = new HashSet<>(5);

    public ViewfinderView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override
    public void onDraw(Canvas canvas) {
        //扫描框
        Rect frame = CameraManager.get().getFramingRect();
        // A null rectangle returns before any redraw is scheduled, so the refresh loop stops until
        // something else invalidates the view.
        if (frame == null) {
            return;
        }

        //只刷新扫描框的内容，其他地方不刷新
        if (resultBitmap == null) {
            // Each pass queues the next one 100 ms later, about ten redraws a second, limited to
            // the frame's bounds.
            postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }



}
