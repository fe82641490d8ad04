/*
 * Shows a modal dialog from dialog_common with a message and two buttons, sized to 80% of the
 * screen width. Content and listener are fixed at construction. The title can be set at any time;
 * it is kept in a field so onCreate can apply a title set before show(). Either button goes
 * through onButtonClick, which reports the choice and then always dismisses.
 */
package com.landavo.vpn.MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landavo.vpn.R;

/**
 * 通用提示对话框：标题、内容、取消/确定。点任一按钮先通知 listener（confirm 为 true 表示确定），再关闭。
 */
public class CommonDialog extends Dialog {

    private String content;
    private String title;
    private OnCloseListener listener;
    /**
     * Null until onCreate runs on the first show.
     */
    private TextView tvTitle;

    public CommonDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.content = content;
        this.listener = listener;
    }

    /**
     * May be called before or after show(); the title row stays hidden while no title is set.
     */
    public void setTitleText(String title) {
        this.title = title;
        // Before onCreate the title is only stored; onCreate calls this method again to apply it.
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        tvTitle = findViewById(R.id.common_tv_title);
        TextView tvContent = findViewById(R.id.common_tv_content);
        TextView tvCancel = findViewById(R.id.common_tv_cancel);
        TextView tvConfirm = findViewById(R.id.common_tv_confirm);

        setTitleText(title);
        tvContent.setText(content);
        tvCancel.setOnClickListener(v -> onButtonClick(false));
        tvConfirm.setOnClickListener(v -> onButtonClick(true));

        // 宽度为屏幕宽度的80%
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            // A 1080 px wide screen gives 864 px; the cast truncates.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }
    }

    /**
     * The listener runs before dismiss, so it can still use the dialog; dismiss follows even when
     * there is no listener.
     */
    private void onButtonClick(boolean confirm) {
        if (listener != null) {
            listener.onClick(this, confirm);
        }
        dismiss();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
