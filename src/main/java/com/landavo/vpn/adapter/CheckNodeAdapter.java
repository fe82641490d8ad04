/*
 * Lists selectable nodes, each row showing an area name and a country flag chosen by the node's
 * country shortcut. A tap anywhere on a row is passed by the holder to the optional
 * ItemClickListener, together with the row's position at tap time. The adapter only reads
 * nodeList.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.ItemClickListener;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.utils.AppUtils;

import java.util.List;
import java.util.Locale;

public class CheckNodeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Nodes in display order. bindItem indexes into this list by position, and a null list makes
     * getItemCount return 0.
     */
    private List<SelectNodeBean> nodeList;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CheckNodeAdapter(Context context, List<SelectNodeBean> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MyViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public MyViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_check_node, parent, false);
        return new MyViewHolder(view);
    }

    public void bindItem(@NonNull MyViewHolder holder, int position) {
        SelectNodeBean nodeInfo = nodeList.get(position);
        // A null or empty area writes an empty string instead of skipping the call, so a recycled
        // row never keeps the previous node's area.
        if (TextUtils.isEmpty(nodeInfo.getArea())){
            holder.tvForm.setText("");
        }else{
            holder.tvForm.setText(nodeInfo.getArea());
        }
        if (!TextUtils.isEmpty(nodeInfo.getCountryshortcut())){
            // The shortcut is trimmed and lowercased with Locale.ROOT, so " US " becomes "us"
            // whatever the device language. That name is passed to AppUtils.getDrawableResId, and
            // the returned id is shown.
            int flagResId = AppUtils.getDrawableResId(context,nodeInfo.getCountryshortcut().trim().toLowerCase(Locale.ROOT));
            holder.ivFromIcon.setImageResource(flagResId);
        } else {
            // Without a shortcut the image is cleared, so no flag from an earlier row stays
            // visible.
            holder.ivFromIcon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return nodeList != null ? nodeList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.item_node_tv_form)
        TextView tvForm;
        @Bind(R.id.item_node_iv_from)
        ImageView ivFromIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (itemClickListener!=null){
               itemClickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }
}
