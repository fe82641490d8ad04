/*
 * Shows IncomingTypeBean records in a RecyclerView, one item_incoming_type row each, with a type
 * label, an amount prefixed by its sign and coloured to match, and a creation date. ButterKnife
 * fills each holder's fields when it is built, and a tap anywhere on a row sends the row view and
 * the holder's current adapter position to the listener set through setItemClickListener.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.PositionClickListener;
import com.landavo.vpn.bean.IncomingTypeBean;

import java.util.List;

public class IncomingTypeAdapter extends RecyclerView.Adapter<IncomingTypeAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 and no row is bound.
     */
    private List<IncomingTypeBean> items;
    private Context context;
    private PositionClickListener listener;

    public IncomingTypeAdapter(Context context, List<IncomingTypeBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(PositionClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_incoming_type, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        IncomingTypeBean typeBean = items.get(position);
        String symbol;
        // Type 0 is the only case shown as a credit, with "+" and the plus colour; type 1 and
        // every other value get "-" and the minus colour, differing only in the label, so for
        // example type 7 is shown as pay_vip_income.
        if (typeBean.getType() == 0) {
            holder.tvType.setText(R.string.low_income);
            symbol = "+";
            holder.tvWithdraw.setTextColor(ContextCompat.getColor(context, R.color.plus));
        } else if (typeBean.getType() == 1) {
            holder.tvType.setText(R.string.zfb_income);
            symbol = "-";
            holder.tvWithdraw.setTextColor(ContextCompat.getColor(context, R.color.minus));
        } else {
            holder.tvWithdraw.setTextColor(ContextCompat.getColor(context, R.color.minus));
            holder.tvType.setText(R.string.pay_vip_income);
            symbol = "-";
        }

        // The sign is joined to the amount's string form, so type 0 with an amount of 12.5 reads
        // "+12.5".
        holder.tvWithdraw.setText(symbol + typeBean.getAmmount());
        holder.tvTime.setText(typeBean.getCreateDate());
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
     * Left non-static so that onClick can reach the adapter's listener field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.item_tv_type)
        TextView tvType;
        @Bind(R.id.item_tv_time)
        TextView tvTime;
        @Bind(R.id.item_incoming_withdraw)
        TextView tvWithdraw;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Must run before onBindViewHolder touches tvType, tvTime or tvWithdraw, since those
            // fields stay null until bound.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's index at click time rather than at bind time,
                // and may be RecyclerView.NO_POSITION (-1) while the holder is being removed or
                // awaiting layout.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
