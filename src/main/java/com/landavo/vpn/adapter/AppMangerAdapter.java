/*
 * Shows a list of installed apps, each row with an icon, a name and a switch, and keeps a shared
 * list of package names whose switch is off. The adapter gets that disabled list from its caller
 * and edits it in place: turning a switch off adds the row's package name, and turning it on
 * removes it. getDisabledPackages returns that same list. bindItem reads the list to set each
 * switch, and the holder's switch callback writes to it before telling the optional
 * SwitchListener.
 */
package com.landavo.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.MyView.SwitchButton;
import com.landavo.vpn.R;
import com.landavo.vpn.bean.AppInfo;

import java.util.List;

public class AppMangerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AppInfo> appList;
    /**
     * Package names whose switch is off. This is the caller's own list object, so the caller sees
     * each add and remove made here.
     */
    private List<String> disabledPackages;
    private SwitchListener switchListener;

    public List<String> getDisabledPackages() {
        return disabledPackages;
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public AppMangerAdapter(Context context, List<AppInfo> appList, List<String> disPackages) {
        this.context = context;
        this.appList = appList;
        this.disabledPackages = disPackages;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_manger, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The switch state comes from membership alone: a package found in disabledPackages shows off
     * and any other shows on, so an empty list leaves every row on. Both branches set the state
     * because a recycled holder keeps the previous row's switch.
     */
    public void bindItem(MyViewHolder holder, int position) {
        AppInfo toolInfo = appList.get(position);
        holder.tvName.setText(toolInfo.getAppName());
        holder.ivIcon.setImageDrawable(toolInfo.getAppIcon());
        if (disabledPackages.size() <= 0) {
            holder.mSwitch.setChecked(true);
        }
        if (disabledPackages.contains(toolInfo.getPackageName())){
            holder.mSwitch.setChecked(false);
        }else{
            holder.mSwitch.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return appList != null ? appList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_app_tv_name)
        TextView tvName;
        @Bind(R.id.item_app_iv_icon)
        ImageView ivIcon;
        @Bind(R.id.item_app_switchBtn)
        SwitchButton mSwitch;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mSwitch.setmOnCheckedChangeListener((isOpen) -> {
                onSwitchChanged(isOpen);
            });
        }

        /**
         * getAdapterPosition is read when the switch changes, so the package edited belongs to the
         * row the holder shows now, not the one it was created for.
         */
        private void onSwitchChanged(boolean open) {
            if (open) {
                disabledPackages.remove(appList.get(getAdapterPosition()).getPackageName());
            } else {
                disabledPackages.add(appList.get(getAdapterPosition()).getPackageName());
            }
            if (switchListener!=null){
                switchListener.switchBtnClickListener(getAdapterPosition(),open);
            }
        }
    }

    public interface SwitchListener {
        void switchBtnClickListener(int position, boolean isOpen);
    }
}
