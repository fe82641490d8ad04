/*
 * Lists saved bank cards, showing the bank name and a masked card number on alternating
 * backgrounds, with a delete icon on each row. Clicks leave the adapter through two optional
 * listeners. A tap on the card area goes through the holder's onClick to cardClickListener, and a
 * tap on the delete icon goes through onDeleteClick to deleteListener. Both report
 * getAdapterPosition at tap time, and the adapter itself never changes cardList.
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
import com.landavo.vpn.listener.ItemClickListener;
import com.landavo.vpn.listener.PositionClickListener;
import com.landavo.vpn.bean.CardBean;
import com.landavo.vpn.utils.AppUtils;

import java.util.List;

public class CardMangerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CardBean> cardList;
    private ItemClickListener cardClickListener;
    private PositionClickListener deleteListener;

    public void setCardClickListener(ItemClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    public void setDeleteListener(PositionClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public CardMangerAdapter(Context context, List<CardBean> cardList) {
        this.context = context;
        this.cardList = cardList;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_manger, parent, false);
        return new MyViewHolder(view);
    }

    public void bindItem(MyViewHolder holder, int position) {
        CardBean cardInfo = cardList.get(position);
        holder.tvCardName.setText(cardInfo.getBank());
        // maskAccountNumber's result is shown unless it is empty; in that case the raw cardno is
        // shown unchanged.
        String cardNo = AppUtils.maskAccountNumber(cardInfo.getCardno());
        if (TextUtils.isEmpty(cardNo)){
            holder.tvCardNum.setText(cardInfo.getCardno());
        }else{
            holder.tvCardNum.setText(cardNo);
        }
        // Even positions get card_bg1 and odd positions get card_bg2, so rows 0, 1 and 2 show bg1,
        // bg2 and bg1. The background is set on every bind because holders are reused.
        if (position %2 ==0){
            holder.relativeLayout.setBackgroundResource(R.drawable.card_bg1);
        }else{
            holder.relativeLayout.setBackgroundResource(R.drawable.card_bg2);
        }
        holder.itemView.setOnClickListener((view)->{ onCardClick(view);});
        // The lambda captures the holder rather than the position passed to this bind, so a delete
        // tap reports the holder's adapter position at the moment of the tap.
        holder.ivDelete.setOnClickListener((view)->{onDeleteClick(holder,view);});
    }
    private static void onCardClick(View view){

    }
    private void onDeleteClick(MyViewHolder holder,View view){
        if (deleteListener!=null){
            deleteListener.onItemClick(view,holder.getAdapterPosition());
        }
    }
    @Override
    public int getItemCount() {
        return cardList != null ? cardList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.item_card_tv_name)
        TextView tvCardName;
        @Bind(R.id.item_card_tv_number)
        TextView tvCardNum;
        @Bind(R.id.item_card_iv_delete)
        ImageView ivDelete;
        @Bind(R.id.item_card_rel)
        RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The card area's own listener is this holder, so taps on it reach cardClickListener
            // rather than the itemView listener set in bindItem.
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (cardClickListener!=null){
                cardClickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }
}
