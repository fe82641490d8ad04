/*
 * Supplies the pages of a ViewPager from a list of HomeBanerBean entries. instantiateItem inflates
 * home_pager_layout, fills four text views from the bean and sets the bean's drawable, redrawn
 * with rounded corners, as the page background. The page view is also the key object handed back
 * to the pager, so isViewFromObject compares by identity and destroyItem removes that same view.
 * Because getItemPosition answers POSITION_NONE, notifyDataSetChanged makes the pager drop and
 * re-create each page it holds.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.PositionClickListener;
import com.landavo.vpn.bean.HomeBanerBean;
import com.landavo.vpn.utils.ScreenUtils;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Kept by reference and read directly by getCount without a null check, so it must not be
     * null, and any change to it needs notifyDataSetChanged before the pager sees it.
     */
    private List<HomeBanerBean> banners;
    /**
     * Only dispatchItemClick reads this, and clicks are ignored while it is null.
     */
    private PositionClickListener listener;

    public HomePagerAdapter(Context context, List<HomeBanerBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_pager_layout, container, false);
        TextView tvBuy = view.findViewById(R.id.pager_tv_buy);
        TextView tvTitle = view.findViewById(R.id.pager_tv_title);
        TextView tvDes1 = view.findViewById(R.id.pager_tv_des1);
        TextView tvDes2 = view.findViewById(R.id.pager_tv_des2);
        HomeBanerBean homeBanerBean = banners.get(position);

        tvTitle.setText(homeBanerBean.getTitle());
        tvDes1.setText(homeBanerBean.getDes1());
        tvDes2.setText(homeBanerBean.getDes2());
        tvBuy.setText(homeBanerBean.getBtnStr());

        //设置圆角背景图
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(homeBanerBean.getResourceId());
        Bitmap bm = bd.getBitmap();
        // The value from ScreenUtils.dpToPx for 10 dp is passed unchanged to roundCorners as the
        // corner radius for both axes.
        int radius = ScreenUtils.dpToPx(context, 10.0F);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), roundCorners(bm,radius));
        view.setBackground(bitmapDrawable);

        // The page has to be attached to the container here, because the pager only receives the
        // returned key and does not add the view itself.
        container.addView(view);
        // The lambda captures the position this page was built for; since every page is rebuilt on
        // notifyDataSetChanged, that captured position stays in step with the list.
        tvBuy.setOnClickListener(item -> dispatchItemClick(position,item));
        return view;
    }

    /**
     * Passes the clicked view and the page position to the listener, or does nothing when no
     * listener is set.
     */
    private void dispatchItemClick(int position, View item) {
        if(listener !=null){
            listener.onItemClick(item,position);
        }
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, which is why the cast to View holds.
        container.removeView((View)object);
    }

    /**
     * 圆角
     */
    private static Bitmap roundCorners(final Bitmap source, final int rc){
        Bitmap destination = Bitmap.createBitmap(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(destination);
        Paint p = new Paint();
        final Rect srcRect = new Rect(0, 0, source.getWidth(),source.getHeight());
        final RectF rectF = new RectF(srcRect);
        p.setAntiAlias(true);
        // Full transparency outside the rounded rectangle is what makes SRC_IN drop the source
        // pixels in the corners.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the full alpha of this colour matters; SRC_IN keeps the source colour wherever the
        // destination alpha is non-zero.
        p.setColor(0xff424242);
        canvas.drawRoundRect(rectF,  rc, rc, p);
        p.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, srcRect, srcRect, p);

        return destination;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
