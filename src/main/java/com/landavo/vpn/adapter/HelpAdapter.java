/*
 * Shows help entries as a collapsible list: each row has a title bar with an arrow, and the
 * content below it is shown or hidden by tapping the bar. bindItem fills the texts, resets the row
 * to collapsed and installs the tap handler. toggleContent then flips visibility and arrow angle
 * for that one holder. Expanded state lives only in the views, so it is lost whenever a row is
 * rebound.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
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
import com.landavo.vpn.bean.HelpBean;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HelpBean> helpList;


    public HelpAdapter(Context context, List<HelpBean> helpList) {
        this.context = context;
        this.helpList = helpList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MyViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public MyViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false);
        return new MyViewHolder(view);
    }

    public void bindItem(MyViewHolder holder, int position) {
        HelpBean helpInfo = helpList.get(position);
        holder.tvContent.setText(helpInfo.getContent());
        holder.tvTitle.setText(helpInfo.getTitle());
        // A recycled holder may come from an expanded entry; each entry starts collapsed.
        holder.tvContent.setVisibility(View.GONE);
        holder.downIv.setRotation(0);
        // The new listener replaces the one from the row's previous binding, and it captures the
        // holder rather than the position.
        holder.titleRelayout.setOnClickListener((view) -> {
            toggleContent(holder, view);
        });
    }

    /**
     * The current visibility decides the direction: visible content collapses with the arrow at 0
     * degrees, and hidden content expands with the arrow at 180. The pivot is set to the image
     * centre first, for example 24 by 24 for a 48 pixel arrow, so the arrow turns in place.
     */
    private static void toggleContent(MyViewHolder holder, View v) {
        if (holder.tvContent.getVisibility() == View.VISIBLE) {
            holder.tvContent.setVisibility(View.GONE);
            holder.downIv.setPivotX(holder.downIv.getWidth() / 2.0F);
            holder.downIv.setPivotY(holder.downIv.getHeight() / 2.0F);
            holder.downIv.setRotation(0);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.downIv.setPivotX(holder.downIv.getWidth() / 2.0F);
            holder.downIv.setPivotY(holder.downIv.getHeight() / 2.0F);
            holder.downIv.setRotation(180);
        }
    }

    @Override
    public int getItemCount() {
        return helpList != null ? helpList.size() : 0;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_help_tv_title)
        TextView tvTitle;
        @Bind(R.id.item_help_tv_content)
        TextView tvContent;
        @Bind(R.id.item_help_iv_down)
        ImageView downIv;
        @Bind(R.id.item_help_title_layout)
        RelativeLayout titleRelayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
