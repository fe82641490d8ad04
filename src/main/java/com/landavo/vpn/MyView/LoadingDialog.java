/*
 * A spinner dialog built from dialog_loading with an optional message line, fixed at construction.
 * Outside touches never close it; the back key does unless setCancelEnabled(false) is called.
 */
package com.landavo.vpn.MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landavo.vpn.R;

/**
 * 加载中对话框：转圈，可带一行文字。返回键可关闭（setCancelEnabled 可关掉），点外面不关闭。
 */
public class LoadingDialog extends Dialog {

    private String message;

    /**
     * Every caller passes type 1: the spinner without text.
     */
    public LoadingDialog(Context context, int theme, int type) {
        this(context, theme, null);
    }

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
        // Set before show, so it holds from the first display.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        TextView tvMsg = findViewById(R.id.loading_tv_msg);
        // Null and empty both hide the text line, leaving only the spinner.
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
        }
    }

    /**
     * false: the back key no longer closes the dialog.
     */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
    }
}
