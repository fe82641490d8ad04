/*
 * A self-drawn toggle: onMeasure picks a 50x30 dp default, and onDraw paints a rounded track
 * colored by state with a white knob at the left or right end. The only state is checked. A tap
 * goes through performClick, which flips the state, redraws and tells the listener; setChecked
 * from code only redraws.
 */
package com.landavo.vpn.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：圆角底条加圆形滑块，点击切换。setChecked 只改状态不回调，
 * 只有用户点击切换时才通知 mOnCheckedChangeListener。
 */
public class SwitchButton extends View {

    private boolean checked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Setting the same value does nothing, not even a redraw.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // Called by View's click handling because the view is clickable; the listener gets the
        // value after the flip.
        setChecked(!checked);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(checked);
        }
        // The base call still runs any OnClickListener and sends the accessibility click event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时 50dp x 30dp
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the default under UNSPECIFIED, caps it under AT_MOST and ignores it
        // under EXACTLY; at density 2 the default is 100x60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half of the shorter side, so the track ends are semicircles.
        float radius = Math.min(w, h) / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // For a 100x60 track the radius is 30, so the knob sits at x = left + 70 when checked and
        // at left + 30 otherwise.
        float cx = checked ? rect.right - radius : rect.left + radius;
        // The knob is 2 dp smaller than the track radius, which leaves a colored ring around it.
        canvas.drawCircle(cx, rect.centerY(), radius - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
