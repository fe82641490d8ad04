/*
 * Renders the image into an offscreen bitmap the size of the view using the normal ImageView
 * drawing, then paints only a centered circle of that bitmap through a shader. The bitmap is kept
 * between frames and replaced only when the view size changes.
 */
package com.landavo.vpn.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片：按 ImageView 原来的方式画好图片，再只显示中间的圆。
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offscreen buffer matching the view size; null until the first draw with a drawable.
     */
    private Bitmap bitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn while there is no drawable or the view has no size yet.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears the last frame so transparent parts of the new image don't show old pixels.
        bitmap.eraseColor(0);
        // The parent draws with scale type, padding and image matrix applied, onto the bitmap
        // instead of the screen.
        super.onDraw(new Canvas(bitmap));
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x60 view the circle is centered at (50, 30) with radius 30; the shader maps
        // bitmap pixels one to one because the bitmap has the view's size.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
