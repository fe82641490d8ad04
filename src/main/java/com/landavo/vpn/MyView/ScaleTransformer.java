/*
 * Shrinks ViewPager pages vertically as they move away from the centre, from full height at
 * position 0 down to a floor of 80%.
 */
package com.landavo.vpn.MyView;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Example: position 0.1 gives 0.9; position 0.5 gives 0.5, which is raised to the 0.8
        // floor.
        float scaleFactor = Math.max(0.8f, 1 - Math.abs(position));
        if(position < -1){//最左边
            view.setScaleY(0.8f);
        }else if(position <= 0){//从左往右滑动
            view.setScaleY(scaleFactor);
        }else if(position <= 1){//从右往左滑动
            view.setScaleY(scaleFactor);
        }else{//最右边
            view.setScaleY(0.8f);
        }
    }

}
