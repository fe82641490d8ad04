/*
 * Feeds a ViewPager with one page per PayVipBean plan, showing a title chosen by position, the
 * plan's day count, its price after an "HK$" prefix, the price per day, and a selection icon and
 * label on the page at selectedIndex. destroyItem detaches pages into ViewCache, and
 * instantiateItem reuses the oldest cached page before inflating a new one, getting its child
 * views back from the PagerViewHolder kept as the view's tag. getItemPosition returns
 * POSITION_NONE, so calling notifyDataSetChanged after setSelectedIndex rebuilds the shown pages
 * with the new selection.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.landavo.vpn.R;
import com.landavo.vpn.bean.PayVipBean;
import com.landavo.vpn.utils.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class PayVipPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PayVipBean> items;
    /**
     * Queue of detached pages waiting for reuse; each entry came through destroyItem after
     * instantiateItem, so each carries its PagerViewHolder tag.
     */
    private LinkedList<View> ViewCache;


    /**
     * Starts at 0, so the first page is selected; changing it has no visible effect until the
     * pages are rebuilt through notifyDataSetChanged.
     */
    private int selectedIndex = 0;

    private LayoutInflater mInflater;

    public PayVipPagerAdapter(Context context, List<PayVipBean> items) {
        this.context = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
        ViewCache = new LinkedList<View>();

    }


    @Override
    public int getCount() {
        // A null list yields no pages instead of failing.
        return null == items ? 0 : items.size();
    }


    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PagerViewHolder holder = null;

        View view = null;
        // A new page is inflated only when no detached page is waiting in the cache.
        if (ViewCache.size() == 0) {
            // 初始化ViewHolder
            holder = new PagerViewHolder();
            // 获取item布局文件
            view=mInflater.inflate(R.layout.vip_pager_layout, container, false);

            holder.container = view.findViewById(R.id.vip_item_lin);
            holder.background = view.findViewById(R.id.item_bg_rel);
            holder.label = view.findViewById(R.id.vip_item_tv);
            holder.selectIcon = view.findViewById(R.id.iv_select);

            holder.titleView = view.findViewById(R.id.pager_tv_title);
            holder.timeView = view.findViewById(R.id.pager_tv_time);
            holder.percentView = view.findViewById(R.id.pager_tv_percent);
            holder.buyView = view.findViewById(R.id.pager_btn_buy);

            // The tag lets a reused page hand back its holder without searching its children
            // again.
            view.setTag(holder);

        } else {
            // removeFirst takes the page that was detached earliest.
            view = ViewCache.removeFirst();
            holder = (PagerViewHolder) view.getTag();
        }

        // Titles depend on position alone, not on the bean: 0 is month_package, 1 quarter_package,
        // 2 half_year_package and 3 year_package.
        switch (position){
            case 0:
                holder.titleView.setText(R.string.month_package);
                break;
            case 1:
                holder.titleView.setText(R.string.quarter_package);
                break;
            case 2:
                holder.titleView.setText(R.string.half_year_package);
                break;
            case 3:
                holder.titleView.setText(R.string.year_package);
                break;
        }

        // The icon and the label are set on both branches because a reused page may still show the
        // state of the page it last held.
        if (selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        if (selectedIndex == position) {
            holder.label.setVisibility(View.VISIBLE);
        } else {
            holder.label.setVisibility(View.GONE);
        }
        PayVipBean vipBean = items.get(position);
        // time_free is a format string given the plan's day count as text.
        holder.timeView.setText(String.format(context.getString(R.string.time_free),String.valueOf(vipBean.getDayforcharge())));
        holder.buyView.setText("HK$"+vipBean.getMoneyforcharge());
        //每天的价格
        double percent = ((double)vipBean.getMoneyforcharge()) / ((double)vipBean.getDayforcharge());
        holder.percentView.setText(String.format(context.getString(R.string.price_day),""+AppUtils.formatTwoDecimals(percent)));

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = ((View)object);
        container.removeView(view);
        // The detached page is queued for the next instantiateItem instead of being discarded.
        ViewCache.add(view);

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Holds the child views found once per inflated page; every field stays null until
     * instantiateItem fills it.
     */
    public final static class PagerViewHolder {
        LinearLayout container = null;
        RelativeLayout background = null;
        TextView label = null;
        ImageView selectIcon = null;

        TextView titleView = null;
        TextView timeView = null;
        TextView percentView = null;
        TextView buyView = null;

    }

}
