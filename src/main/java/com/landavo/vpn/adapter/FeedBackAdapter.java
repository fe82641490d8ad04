/*
 * Shows a list of feedback entries, each with the message, its time and an optional answer.
 * bindItem fills a row from one FeedBackBean. A tap anywhere on a row goes through the holder's
 * onClick to the optional PositionClickListener, with the row's adapter position at tap time.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.PositionClickListener;
import com.landavo.vpn.bean.FeedBackBean;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FeedBackBean> feedBackList;

    private PositionClickListener itemClickListener;

    public FeedBackAdapter(Context context, List<FeedBackBean> feedBackList) {
        this.context = context;
        this.feedBackList = feedBackList;
    }

    public void setItemClickListener(PositionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false);
        return new MyViewHolder(view);
    }

    public void bindItem(MyViewHolder holder, int position) {
        FeedBackBean feedInfo = feedBackList.get(position);
        holder.tvContent.setText(feedInfo.getMsg());
        holder.tvTime.setText(feedInfo.getMsgtime());
        // The answer view is hidden with GONE so it takes no space when the answer is null or
        // empty. The else branch must set VISIBLE again because a recycled holder may have been
        // hidden by an earlier row.
        if (TextUtils.isEmpty(feedInfo.getAnswer())){
            holder.tvAnswer.setVisibility(View.GONE);
        }else{
            holder.tvAnswer.setVisibility(View.VISIBLE);
            holder.tvAnswer.setText(feedInfo.getAnswer());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and bindItem is only called for positions below this count.
        return feedBackList != null ? feedBackList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.item_feedback_tv_time)
        TextView tvTime;
        @Bind(R.id.item__feedback_tv_content)
        TextView tvContent;
        @Bind(R.id.item__feedback_tv_answer)
        TextView tvAnswer;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set. The position is read at tap time, so it
            // matches the row currently bound.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
