/*
 * Shows SelectNodeBean servers in a RecyclerView, with one row per bean. onBindViewHolder fills
 * each row with the area, the description, a flag chosen from the country shortcut, the high icon,
 * and a load label. The label is derived from the node's current speed compared with its maximum.
 * It also decides which row shows the check mark: either the position held in selectedPosition,
 * or, when that is -1, the node whose id or ficid equals the "select_node" value read through
 * PrefsUtils. Taps on a row's RelativeLayout go to the ItemClickListener given to
 * setItemClickListener, along with the row's position.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.listener.ItemClickListener;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.PrefsUtils;

import java.util.List;
import java.util.Locale;

public class SelectNodeAdapter extends RecyclerView.Adapter<SelectNodeAdapter.MyViewHolder> {

    private Context context;
    private List<SelectNodeBean> nodes;
    private ItemClickListener itemClickListener;
    /**
     * -1 means no position override, so the saved "select_node" preference decides the checked
     * row.
     */
    private int selectedPosition = -1;

    public SelectNodeAdapter(Context context, List<SelectNodeBean> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_node, parent, false);
        return new MyViewHolder(view);
    }

    //当要在第position位置显示一个子项时，系统会调用这个方法将数据绑定到子项上
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SelectNodeBean bean = nodes.get(position);
        // An empty or null value writes "", so a recycled row never keeps the previous node's
        // text.
        if(TextUtils.isEmpty(bean.getArea())){
            holder.tvForm.setText("");
        }else{
            holder.tvForm.setText(bean.getArea());
        }

        if(TextUtils.isEmpty(bean.getDescript())){
            holder.tvDes.setText("");
        }else{
            holder.tvDes.setText(bean.getDescript());
        }

        // Only forfree == 1 hides the high icon; every other value shows it.
        if (bean.getForfree() == 1) {
            holder.ivHighIcon.setVisibility(View.GONE);
        } else {
            holder.ivHighIcon.setVisibility(View.VISIBLE);
        }

        // Load is judged on whichever direction is busier, the receive speed or the send speed.
        long maxSpeed = Math.max(bean.getRecvSpeed(), bean.getSendSpeed());

        // The thresholds are one third and two thirds of getMaxSpeed. With a maximum of 300, a
        // speed of 80 (<= 100) is lower and green, 150 (<= 200) is middle and orange, and 250 is
        // high and red. With a maximum of 0, only a speed of 0 counts as lower.
        if (maxSpeed <= (bean.getMaxSpeed() / 3)) {
            holder.tvFuzai.setText(R.string.lower);
            holder.tvFuzai.setBackgroundResource(R.drawable.status_green);
        } else if (maxSpeed <= ((bean.getMaxSpeed() / 3) * 2)) {
            holder.tvFuzai.setText(R.string.middle);
            holder.tvFuzai.setBackgroundResource(R.drawable.status_orange);
        } else {
            holder.tvFuzai.setText(R.string.high);
            holder.tvFuzai.setBackgroundResource(R.drawable.status_red);
        }

        // The flag comes from AppUtils.getDrawableResId with the trimmed, lowercased shortcut.
        // When the shortcut is empty a recycled row's flag is cleared.
        if (!TextUtils.isEmpty(bean.getCountryshortcut())) {
            int resId = AppUtils.getDrawableResId(context, bean.getCountryshortcut().trim().toLowerCase(Locale.ROOT));
            holder.ivFromIcon.setImageResource(resId);
        } else {
            holder.ivFromIcon.setImageDrawable(null);
        }

        // 0 is passed as the default and the result is cast to int, so the stored value must be an
        // int.
        int selectedId = (int) PrefsUtils.getValue(context, "select_node", 0);

        // Every branch sets topLayout and ivCheck together, to VISIBLE or to GONE, so a recycled
        // row never keeps a stale check mark.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.topLayout.setVisibility(View.GONE);
                holder.ivCheck.setVisibility(View.GONE);
            }
        } else {
            // A ficid of 0 makes the node's own id the key to compare. Otherwise ficid is
            // compared, so the saved value must hold whichever of the two the node uses.
            if (bean.getFicid() == 0) {
                if (selectedId == bean.getId()) {
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.topLayout.setVisibility(View.GONE);
                    holder.ivCheck.setVisibility(View.GONE);
                }
            }else{
                if (selectedId == bean.getFicid()) {
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.topLayout.setVisibility(View.GONE);
                    holder.ivCheck.setVisibility(View.GONE);
                }
            }
        }
    }

    //告诉RecyclerView需要显示多少个子项目
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return nodes != null ? nodes.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.item_node_tv_form)
        TextView tvForm;
        @Bind(R.id.item_node_tv_des)
        TextView tvDes;
        @Bind(R.id.item_node_tv_speed)
        TextView tvSpeed;
        @Bind(R.id.item_node_tv_fuzai)
        TextView tvFuzai;
        @Bind(R.id.item_node_iv_from)
        ImageView ivFromIcon;
        @Bind(R.id.item_iv_high_icon)
        ImageView ivHighIcon;
        @Bind(R.id.item_node_iv_check)
        ImageView ivCheck;
        @Bind(R.id.item_node_rel)
        RelativeLayout relativeLayout;
        @Bind(R.id.item_node_lin)
        RelativeLayout topLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder is the click handler and is wired once per inflated row, not on every
            // bind.
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read when the tap happens, not captured at bind time. It can be
                // NO_POSITION (-1) during a pending layout update.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }
}
