/*
 * Shows PayRecordBean orders in a RecyclerView: order number, formatted order time, the amount
 * after an "HK$" prefix, and a status badge whose text and background follow the status code. Of
 * the listed codes only status 1 shows the out-money row, and a tap on tvOutMoney sends that view
 * and the holder's current adapter position to the listener set through setListener.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.PositionClickListener;
import com.landavo.vpn.bean.PayRecordBean;

import java.util.List;

public class PayRecordAdapter extends RecyclerView.Adapter<PayRecordAdapter.MyViewHolder> {

    private List<PayRecordBean> items;
    private Context context;
    /**
     * May be null; dispatchItemClick then ignores the click.
     */
    private PositionClickListener listener;

    public void setListener(PositionClickListener listener) {
        this.listener = listener;
    }

    public PayRecordAdapter(Context context, List<PayRecordBean> items) {
        this.context = context;
        this.items = items;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PayRecordBean recordBean = items.get(position);
        holder.tvPayNum.setText(recordBean.getOrderno());
        // pay_time is used as a format string, with the order time substituted into it.
        holder.tvTime.setText(String.format(context.getString(R.string.pay_time),recordBean.getOrdertime()));
        // The amount's string form follows the fixed "HK$" prefix, so an amount of 100 shows as
        // "HK$100".
        holder.tvMoney.setText("HK$"+recordBean.getAmmount());
        // Status codes map to 0 paying with orange, 1 paid with green, 2 failed with gray, 3
        // withdraw submitted with orange, 4 withdrawing with orange and 5 withdrawn with gray.
        // Each branch sets the out-money row's visibility itself because holders are reused, and a
        // row last bound to status 1 would otherwise keep the row showing.
        if(2 == recordBean.getStatus()){
            holder.linOutMoney.setVisibility(View.GONE);
            holder.tvStatus.setText(R.string.pay_fail);
            holder.tvStatus.setBackgroundResource(R.drawable.status_gray);
        }else if(0 == recordBean.getStatus()){
            holder.linOutMoney.setVisibility(View.GONE);
            holder.tvStatus.setText(R.string.paying);
            holder.tvStatus.setBackgroundResource(R.drawable.status_orange);
        }else if(1 == recordBean.getStatus()){
            holder.linOutMoney.setVisibility(View.VISIBLE);
            holder.tvStatus.setBackgroundResource(R.drawable.status_green);
            holder.tvStatus.setText(R.string.pay_sucess);
        }else if(3 == recordBean.getStatus()){
            holder.linOutMoney.setVisibility(View.GONE);
            holder.tvStatus.setText(R.string.withdraw_sumbit);
            holder.tvStatus.setBackgroundResource(R.drawable.status_orange);
        }else if(4 == recordBean.getStatus()){
            holder.linOutMoney.setVisibility(View.GONE);
            holder.tvStatus.setText(R.string.withdraw_ing);
            holder.tvStatus.setBackgroundResource(R.drawable.status_orange);
        }else if(5 == recordBean.getStatus()){
            holder.linOutMoney.setVisibility(View.GONE);
            holder.tvStatus.setText(R.string.withdraw_sucess);
            holder.tvStatus.setBackgroundResource(R.drawable.status_gray);
        }

        // Replaces the click listener on each bind; it captures the holder rather than the
        // position, so the index is read when the click happens.
        holder.tvOutMoney.setOnClickListener(item -> dispatchItemClick(holder,item));
    }

    private void dispatchItemClick(MyViewHolder holder,View view) {
        if(listener !=null){
            // The position can be RecyclerView.NO_POSITION (-1) if the holder is being removed or
            // awaits layout.
            listener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Static, so it only holds the row's views; the adapter's listener is reached through
     * dispatchItemClick instead.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_tv_pay_num)
        TextView tvPayNum;
        @Bind(R.id.item_pay_tv_money)
        TextView tvMoney;
        @Bind(R.id.item_pay_time)
        TextView tvTime;
        @Bind(R.id.item_pay_tv_status)
        TextView tvStatus;
        @Bind(R.id.item_lin_out_money)
        LinearLayout linOutMoney;
        @Bind(R.id.item_tv_out_money)
        TextView tvOutMoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
