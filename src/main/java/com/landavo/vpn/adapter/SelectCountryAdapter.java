/*
 * Shows a list of CountryBean entries in a RecyclerView, one row per entry, with the country name
 * and its calling code. The constructor fixes the context, the list reference and the language
 * mode, which together decide every row's text. onCreateViewHolder inflates item_select_country,
 * and the holder binds its views through ButterKnife. onBindViewHolder then fills those views for
 * a position. A tap on a row's RelativeLayout reaches whatever listener setItemClickListener last
 * stored, along with the row's position.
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
import com.landavo.vpn.bean.CountryBean;
import com.landavo.vpn.listener.ItemClickListener;

import java.util.List;

public class SelectCountryAdapter extends RecyclerView.Adapter<SelectCountryAdapter.MyViewHolder> {

    private Context context;
    private List<CountryBean> countries;
    /**
     * Only the value 0 selects getZh; every other value, not just 1, selects getEn.
     */
    private int languageMode = 0; //0 中文; 1 英文

    private ItemClickListener itemClickListener;

    public SelectCountryAdapter(Context context, List<CountryBean> countries, int languageMode) {
        this.context = context;
        this.countries = countries;
        this.languageMode = languageMode;
    }

    /**
     * The listener may be set or replaced at any time; while it is null, taps are ignored because
     * onClick checks for it.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_country, parent, false);
        return new MyViewHolder(view);
    }

    //当要在第position位置显示一个子项时，系统会调用这个方法将数据绑定到子项上
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CountryBean bean = countries.get(position);

        if(languageMode == 0){
            holder.tvCountryName.setText(bean.getZh());
        }else{
            holder.tvCountryName.setText(bean.getEn());
        }

        // The code is prefixed with "+", so a code of 86 shows as "+86".
        holder.tvCountryCode.setText("+" + bean.getCode());

    }

    //告诉RecyclerView需要显示多少个子项目
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return countries != null ? countries.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.item_card_iv_delete)
        ImageView ivDelete;
        @Bind(R.id.item_country_name)
        TextView tvCountryName;
        @Bind(R.id.item_country_code)
        TextView tvCountryCode;
        @Bind(R.id.item_card_rel)
        RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the row's RelativeLayout gets the click handler; the delete ImageView gets none
            // here.
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so it reflects later inserts and removals.
            // It can be RecyclerView.NO_POSITION (-1) while an update is pending, and that value
            // is passed on unchanged.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }
}
