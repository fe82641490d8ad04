/*
 * Supplies ServiceCenterBean contacts to an AdapterView through BaseAdapter, one row per bean.
 * getView reuses a row whenever one is passed in, taking its ButterKnife-bound MyViewHolder from
 * the view's tag. Otherwise it inflates item_service_center and stores a new holder as the tag.
 * Each bind sets the name and then styles the number by the bean's type, with an icon, the number
 * itself and a colour. When a URL is present, Glide loads the avatar. A tap on the copy area goes
 * to the PositionClickListener given to setItemClickListener, along with the row's position.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.landavo.vpn.MyView.CircleImageView;
import com.landavo.vpn.R;
import com.landavo.vpn.bean.ServiceCenterBean;
import com.landavo.vpn.listener.PositionClickListener;

import java.util.List;

public class ServiceCenterAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceCenterBean> serviceCenters;
    private PositionClickListener itemClickListener;

    public void setItemClickListener(PositionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public ServiceCenterAdapter(Context context, List<ServiceCenterBean> serviceCenters) {
        this.context = context;
        this.serviceCenters = serviceCenters;
    }

    /**
     * Static, so it holds no reference to the adapter. One instance lives in each row's tag for as
     * long as the row is reused.
     */
    public static class MyViewHolder {
        @Bind(R.id.item_service_iv_head)
        CircleImageView ivHead;
        @Bind(R.id.item_service_tv_name)
        TextView tvName;
        @Bind(R.id.item_service_tv_num)
        TextView tvNum;
        @Bind(R.id.item_service_tv_time)
        TextView tvTime;
        @Bind(R.id.item_service_rel_copy)
        RelativeLayout relCopy;

        public MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        return serviceCenters != null ? serviceCenters.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // The position is used directly as the item id, so ids are not stable when the list
        // changes.
        return serviceCenters.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MyViewHolder holder;
        // A reused view must come from this adapter, because its tag is cast to MyViewHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_service_center, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        ServiceCenterBean bean = serviceCenters.get(position);

        holder.tvName.setText(bean.getName());

        // Only types 1, 2 and 4 get an icon and colour of their own. Any other value, such as 3,
        // falls to the final branch.
        if (bean.getType() == 1) { //qq
            Drawable drawable = context.getResources().getDrawable(R.drawable.qq_img);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvNum.setCompoundDrawables(drawable, null, null, null);
            holder.tvNum.setText(bean.getNumber());
            holder.tvNum.setTextColor(ContextCompat.getColor(context, R.color.qq_color));
        } else if (bean.getType() == 2) { //wechat
            Drawable drawable = context.getResources().getDrawable(R.drawable.wx_img);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvNum.setCompoundDrawables(drawable, null, null, null);
            holder.tvNum.setText(bean.getNumber());
            holder.tvNum.setTextColor(ContextCompat.getColor(context, R.color.wx_color));
        } else if (bean.getType() == 4) { //email
            Drawable drawable = context.getResources().getDrawable(R.drawable.email_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvNum.setCompoundDrawables(drawable, null, null, null);
            holder.tvNum.setText(bean.getNumber());
            // This is the only branch that sets ivHead. The Glide step below keeps this icon when
            // there is no URL.
            holder.ivHead.setImageResource(R.drawable.email_icon);
            holder.tvNum.setTextColor(ContextCompat.getColor(context, R.color.email_color));
        } else {
            // Removing the icon stops a recycled row from showing the previous contact's icon.
            holder.tvNum.setCompoundDrawables(null, null, null, null);
            holder.tvNum.setText(bean.getNumber());
            // The layout's own colour, in place of a recycled row's contact colour.
            holder.tvNum.setTextColor(0xFF333333);
        }

        // Glide loads the avatar only when a URL is present. Otherwise a recycled row's pending
        // load and picture are cleared, except for the e-mail icon set above.
        if (!TextUtils.isEmpty(bean.getPicUrl())) {
            Glide.with(context).load(bean.getPicUrl()).into(holder.ivHead);
        } else if (bean.getType() != 4) {
            Glide.with(context).clear(holder.ivHead);
            holder.ivHead.setImageDrawable(null);
        }

        // The listener is replaced on every bind, so the captured position always matches the data
        // the row currently shows.
        holder.relCopy.setOnClickListener(v -> onCopyClicked(position, v));

        return view;
    }

    /**
     * Forwards the tapped view and the bound position; a null listener turns taps into no-ops.
     */
    private void onCopyClicked(int pos, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, pos);
        }

    }

}
