/*
 * A ViewPager that takes every touch gesture for itself and decides during a drag whether its
 * parent may take over. It reports a tap that ends exactly where it started to a single-touch
 * listener. The down point saved on ACTION_DOWN is compared with the current point on each later
 * event of the gesture.
 */
package com.landavo.vpn.MyView;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();

    /**
     * Returning true for every event keeps child pages from getting touches, so taps are seen only
     * through onTouchEvent and dispatchSingleTouch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 事件分发
        // true 拦截， 事件传递给自己的onTouchEvent
        // false 不拦截，传递给childview
        return true;
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // Blocks the parent from intercepting until a move shows that the drag should pass
                // to it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //判断是水平还是垂直的滑动?
                int x = (int)(currentPoint.x - downPoint.x);
                int y = (int)(currentPoint.y - downPoint.y);
                // Needs an adapter to be set before the user drags.
                int maxIndex = this.getAdapter().getCount() - 1;//适配器中最后一项的下标
                if(Math.abs(x) > Math.abs(y)){//左右滑动
                    if(x>0 && getCurrentItem() == 0){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else  if (x<0 && getCurrentItem() == maxIndex){//当最后一条的时候
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }else{//上下滑动
                    if(Math.abs(x) > Math.abs(y)){

                    }else{
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Uses exact float equality with no slop, so any movement counts as a drag; a tap
                // returns false without passing ACTION_UP to the ViewPager.
                if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y)
                {
                    dispatchSingleTouch();
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Releases the parent so a cancelled gesture does not leave interception blocked.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    OnSingleTouchListener singleTouchListener;
    public void dispatchSingleTouch(){
        if(singleTouchListener != null)
            singleTouchListener.onSingleTouch();
    }
    /**
     * 设置OnSingleTouchListener.
     * @param singleTouchListener the OnSingleTouchListener.
     */
    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public interface OnSingleTouchListener{
        /**
         * 单击时调用
         */
        void onSingleTouch();
    }
}
