/*
 * Lists MyLowerBean records in a RecyclerView, filling the income, time, mailbox and count text
 * views of one item_my_lower row per record. Holders get their fields from ButterKnife when
 * created; no click handling is attached to the rows.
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
import com.landavo.vpn.bean.MyLowerBean;

import java.util.List;

public class MyLowerAdapter extends RecyclerView.Adapter<MyLowerAdapter.MyViewHolder> {

    /**
     * A null list is allowed and makes getItemCount report 0.
     */
    private List<MyLowerBean> items;
    private Context context;

    public MyLowerAdapter(Context context, List<MyLowerBean> items) {
        this.context = context;
        this.items = items;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_lower, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyLowerBean lowerBean = items.get(position);
        // String.valueOf turns the number into text; handing an int straight to setText would be
        // taken as a string resource id.
        holder.tvIncoming.setText(String.valueOf(lowerBean.getStIncome()));
        holder.tvTime.setText(lowerBean.getAddtime());
        holder.tvLowerEmail.setText(lowerBean.getMailbox());
        holder.tvLowerCount.setText(String.valueOf(lowerBean.lowerCount));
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
     * Static, so it holds no reference to the adapter and only keeps the row's views.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.lower_tv_user)
        TextView tvLowerEmail;
        @Bind(R.id.lower_tv_time)
        TextView tvTime;
        @Bind(R.id.lower_tv_income)
        TextView tvIncoming;
        @Bind(R.id.lower_tv_count)
        TextView tvLowerCount;

        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            // The fields are null until this call binds them, and onBindViewHolder relies on all
            // four being set.
            ButterKnife.bind(this, itemView);
        }
    }

}
