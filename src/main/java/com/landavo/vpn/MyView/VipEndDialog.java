/*
 * A centered DialogFragment built from dialog_vip_end with a pay button and a close icon. Unlike
 * the update dialog it stays cancelable, so the back key also closes it. Pay only forwards to
 * payClickListener with position 0 and keeps the dialog open. The close icon dismisses it, and
 * every dismissal path ends in onDismiss, which notifies dismissListener.
 */
package com.landavo.vpn.MyView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.DismissListener;
import com.landavo.vpn.listener.ItemClickListener;

/**
 * 会员到期提示（vpnstart 返回 -39 时显示）。支付按钮只通知 listener，由调用方去开通会员；关闭图标和返回键关闭。
 */
public class VipEndDialog extends DialogFragment {

    private ItemClickListener payClickListener;
    private DismissListener dismissListener;

    public void setOnPayClickListener(ItemClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用ActionSheetDialogStyle样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win != null) {
            // A transparent window background means only the layout's own background shows.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 宽度为屏幕宽度的80%
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            win.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_vip_end, container, false);
        Button btnPay = rootView.findViewById(R.id.vip_end_btn_pay);
        ImageView ivClose = rootView.findViewById(R.id.vip_end_iv_close);
        btnPay.setOnClickListener(view -> {
            if (payClickListener != null)
                payClickListener.onItemClick(view, 0);
        });
        // Dismissing goes through onDismiss below, so dismissListener hears about it.
        ivClose.setOnClickListener(view -> this.dismiss());
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached for the close icon, the back key and dismissals by the caller alike.
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
