/*
 * Shows a centred network-error dialog 80% of the screen wide. One button opens the system
 * wireless settings; the other button, the text link and the close icon forward taps to listeners
 * set by the caller. The close icon also dismisses the dialog, and every dismissal reaches the
 * dismiss listener. setContentVisible toggles one section of the layout and has no effect until
 * onCreateView has found that view.
 */
package com.landavo.vpn.MyView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.DismissListener;
import com.landavo.vpn.listener.KeyListener;
import com.landavo.vpn.listener.ViewClickListener;
import com.landavo.vpn.utils.ScreenUtils;

public class NetErrorDialog extends DialogFragment {

    private RelativeLayout contentLayout;
    /**
     * Set in onAttach and used in onStart to measure the screen width.
     */
    private Context context;
    private KeyListener settingsListener;
    private ViewClickListener closeListener;
    private KeyListener jumpListener;
    private DismissListener dismissListener;

    public void setCloseListener(ViewClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setJumpListener(KeyListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public void setSettingsListener(KeyListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    /**
     * A call made before the view exists is ignored and not remembered for later.
     */
    public void setContentVisible(boolean visible) {
        if (contentLayout != null) {
            if (visible)
                contentLayout.setVisibility(View.VISIBLE);
            else
                contentLayout.setVisibility(View.GONE);
        }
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
        // Skips all window styling when the dialog has no window.
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            android.view.WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 宽度为屏幕宽度的80%
            params.width = (int) (ScreenUtils.getScreenWidth(context)*0.8);
            win.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so layout parameters from the file
        // apply.
        View rootView = inflater.inflate(R.layout.dialog_net_error, container, false);

        Button cancel = rootView.findViewById(R.id.dialog_btn_cancel);
        contentLayout = rootView.findViewById(R.id.rel_jiefneg);
        Button btSet = rootView.findViewById(R.id.dialog_btn_set);
        ImageView ivClose = rootView.findViewById(R.id.net_iv_close);
        TextView tvjf = rootView.findViewById(R.id.dialog_tv_jf);

        cancel.setOnClickListener(view -> this.openWirelessSettings(view));
        btSet.setOnClickListener(view -> this.onSettingsClicked(view));
        tvjf.setOnClickListener(view -> this.onJumpClicked(view));
        ivClose.setOnClickListener(view -> this.onCloseClicked(view));

        return rootView;
    }

    /**
     * Opens the system wireless settings with request code 111. Any exception, such as no activity
     * handling the intent, is printed and the dialog stays open.
     */
    private void openWirelessSettings(View view) {
        try {
            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and onJumpClicked both pass 0, so the two listeners are told apart only by which setter
     * was used.
     */
    private void onSettingsClicked(View view) {
        if (settingsListener != null)
            settingsListener.onKeyListener(0);
    }

    private void onJumpClicked(View view) {
        if (jumpListener != null)
            jumpListener.onKeyListener(0);
    }

    /**
     * Dismisses the dialog before calling the close listener, which receives the icon's view.
     */
    private void onCloseClicked(View view) {
        this.dismiss();
        if (closeListener != null)
            closeListener.onItemClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
