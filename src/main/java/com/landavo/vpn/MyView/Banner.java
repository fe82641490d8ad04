/*
 * Builds an image carousel from a ViewPager and a row of dot views, both children of this
 * FrameLayout. setImages is the entry point: it rebuilds the page list, the dots and the adapter,
 * then jumps to the first real page and schedules autoPlayTask. The page-change listener keeps the
 * dots in step. When scrolling stops on one of the two copy pages, the listener jumps without
 * animation to the matching real page, so the loop looks endless. Style and gravity are read only
 * in setImages, so set them before calling it; delayTime is read each time the task is posted.
 */
package com.landavo.vpn.MyView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：按 URL 用 Glide 加载，循环滑动，每 delayTime 毫秒自动翻页，手指按住时暂停。
 * 多于一张时首尾各加一页用来循环，所以页面下标 1..n 就是第几张图，点击回调的 position 从 1 开始。
 * bannerStyle 0 不显示指示点，其他值在底部显示圆点；indicatorGravity 5 靠左、7 靠右、其他居中。
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Pages in adapter order, including the two copy pages when count > 1; the adapter hands these
     * exact views to the pager.
     */
    private final List<ImageView> pages = new ArrayList<>();
    /**
     * One dot per real image, in image order; empty when dots are off or there is at most one
     * image.
     */
    private final List<View> dots = new ArrayList<>();
    private int bannerStyle = 1;
    /**
     * The default of 6 falls into the centered branch of createIndicators.
     */
    private int indicatorGravity = 6;
    private int delayTime = 2000;
    /**
     * Number of real images, not of pages; pages.size() is count + 2 when count > 1.
     */
    private int count;
    private OnBannerClickListener bannerClickListener;

    /**
     * Advances one page and reposts itself, so once posted it keeps running until removed; it
     * stops reposting once count is 1 or less.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                // Moving onto the copy page after the last image is allowed here; the idle handler
                // then swaps to page 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, with count 3, page 4 maps to image 1, so dot index 0 lights, and
                // page 2 lights dot 1. The loop does nothing when no dots exist.
                int real = toRealPosition(position);
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setAlpha(i == real - 1 ? 1f : 0.4f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑到首尾多加的页时，不带动画跳回对应的真实页
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    int current = viewPager.getCurrentItem();
                    // With count 3 the pages are 0..4: resting on 0 (the copy of image 3) jumps to
                    // page 3, and resting on 4 (the copy of image 1) jumps to page 1.
                    if (current == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * Replaces the pages with the given image URLs and restarts autoplay.
     */
    public void setImages(List<String> urls) {
        // Cancels any pending advance first, so repeated calls never leave two tasks posted, which
        // would double the speed.
        removeCallbacks(autoPlayTask);
        count = urls.size();
        pages.clear();
        if (count > 1) {
            // With URLs A, B, C the pages become C(3), A(1), B(2), C(3), A(1); each copy carries
            // the same click position as the image it repeats.
            pages.add(createPage(urls.get(count - 1), count));
            for (int i = 0; i < count; i++) {
                pages.add(createPage(urls.get(i), i + 1));
            }
            pages.add(createPage(urls.get(0), 1));
        } else if (count == 1) {
            pages.add(createPage(urls.get(0), 1));
        }
        createIndicators();
        // A fresh adapter each time makes the pager drop the old pages and ask for the new ones.
        viewPager.setAdapter(new BannerPagerAdapter());
        if (count > 1) {
            // Starts on the first real image without animation. With a single image the pager
            // stays on page 0 and nothing is posted.
            viewPager.setCurrentItem(1, false);
            postDelayed(autoPlayTask, delayTime);
        }
    }

    private ImageView createPage(String url, int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads asynchronously into the view; the copy pages issue their own loads for the
        // same URL.
        Glide.with(getContext()).load(url).into(imageView);
        imageView.setOnClickListener(v -> {
            if (bannerClickListener != null) {
                // position is fixed when the page is created and is the 1-based image number.
                bannerClickListener.onBannerClick(v, position);
            }
        });
        return imageView;
    }

    private void createIndicators() {
        indicatorLayout.removeAllViews();
        dots.clear();
        // Nothing to show when the style is 0 or there is no loop to track.
        if (bannerStyle == 0 || count <= 1) {
            return;
        }
        // Only 5 and 7 move the dots; any other value centers them. The layout params are changed
        // in place, and the requestLayout below makes the change apply.
        int horizontal = indicatorGravity == 5 ? Gravity.LEFT : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            // The first dot starts lit to match start page 1.
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            indicatorLayout.addView(dot, lp);
            dots.add(dot);
        }
        indicatorLayout.requestLayout();
    }

    /**
     * Page index to the 1-based image position.
     */
    private int toRealPosition(int page) {
        // With count 3, page 0 gives 3, page 4 gives 1, and pages 1-3 map to themselves. With 0 or
        // 1 image everything maps to 1.
        if (count <= 1) {
            return 1;
        }
        if (page == 0) {
            return count;
        }
        if (page == count + 1) {
            return 1;
        }
        return page;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch handling only matters while autoplay can run.
        if (count > 1) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A finger down pauses autoplay, so the page doesn't change under the user's drag.
                removeCallbacks(autoPlayTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Removing first keeps a single pending task, and the full delay restarts when the
                // finger lifts. Events still go on to the pager, so swipes and clicks work.
                removeCallbacks(autoPlayTask);
                postDelayed(autoPlayTask, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private int dp(int value) {
        // Truncates toward zero: for example, 6 dp at density 2.75 gives 16 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key, so the pager matches views to items by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the stored ImageView itself rather than a new one; destroyItem removes it again
            // so it can be added back later.
            ImageView page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * position is 1-based: the image number, the same for a real page and its copy.
     */
    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }
}
