/*
 * Shows a list of withdrawal records in a RecyclerView, with one inflated row per bean.
 * onBindViewHolder turns the bean's status code into a status label and sets whether the cancel
 * text is visible. It then fills the amount, account, card number and creation time through format
 * strings. A tap on the cancel text goes to an optional PositionClickListener with the row's
 * current adapter position. The constructor stores the caller's list itself, so later changes to
 * it show only after the adapter is notified.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.bean.WithDrawTaskBean;
import com.landavo.vpn.listener.PositionClickListener;

import java.util.List;

public class WithDrawRecordAdapter extends RecyclerView.Adapter<WithDrawRecordAdapter.MyViewHolder> {

    private Context context;
    private List<WithDrawTaskBean> beans;

    /**
     * Optional; while it is null, taps on the cancel text do nothing.
     */
    private PositionClickListener itemClickListener;

    public void setItemClickListener(PositionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public WithDrawRecordAdapter(Context context, List<WithDrawTaskBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WithDrawTaskBean bean = beans.get(position);
        // Status 0 (already_commit) is the only case that shows the cancel text. Status 1 uses
        // checking, and any other value uses already_over. Every branch sets visibility, because
        // holders are recycled and would otherwise keep the previous row's state.
        if (bean.getStatus() == 0) {
            holder.withdrawRecordTvStatus.setText(String.format(context.getString(R.string.withdraw_status), context.getString(R.string.already_commit)));
            holder.withdrawRecordTvCancle.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 1) {
            holder.withdrawRecordTvCancle.setVisibility(View.GONE);
            holder.withdrawRecordTvStatus.setText(String.format(context.getString(R.string.withdraw_status), context.getString(R.string.checking)));
        } else {
            holder.withdrawRecordTvCancle.setVisibility(View.GONE);
            holder.withdrawRecordTvStatus.setText(String.format(context.getString(R.string.withdraw_status), context.getString(R.string.already_over)));
        }
        // The amount's string form follows the HK$ prefix as is; for example, an amount of 100
        // shows HK$100.
        holder.withdrawRecordTvMoney.setText("HK$" + bean.getAmmount());
        holder.withdrawRecordTvName.setText(String.format(context.getString(R.string.withdraw_card_name), bean.getAccount()));
        holder.withdrawRecordTvNum.setText(String.format(context.getString(R.string.withdraw_card), bean.getCardno()));
        holder.withdrawRecordTvTime.setText(String.format(context.getString(R.string.withdraw_time), bean.getCreateDate()));

        // Each bind replaces the previous listener. The position is read at click time, so it
        // follows item moves. It can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        holder.withdrawRecordTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return beans != null ? beans.size() : 0;
    }

    /**
     * The annotated fields stay null until ButterKnife.bind runs in the constructor.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.withdraw_record_tv_status)
        TextView withdrawRecordTvStatus;
        @Bind(R.id.withdraw_record_tv_time)
        TextView withdrawRecordTvTime;
        @Bind(R.id.withdraw_record_tv_name)
        TextView withdrawRecordTvName;
        @Bind(R.id.withdraw_record_tv_num)
        TextView withdrawRecordTvNum;
        @Bind(R.id.withdraw_record_tv_money)
        TextView withdrawRecordTvMoney;
        @Bind(R.id.withdraw_record_tv_cancle)
        TextView withdrawRecordTvCancle;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
