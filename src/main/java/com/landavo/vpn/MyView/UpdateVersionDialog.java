/*
 * A centered DialogFragment from dialog_update_version that the back key and outside touches can't
 * cancel. Its only button forwards to updateClickListener without closing. Every key event is
 * offered to backKeyListener, and dismissListener hears about the close whatever caused it. The
 * listeners live only in fields of this instance, so a recreated fragment starts with none.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.DismissListener;
import com.landavo.vpn.listener.ItemClickListener;
import com.landavo.vpn.listener.KeyListener;

/**
 * 强制更新对话框：不能取消，只有更新按钮；按键交给 backKeyListener（返回 true 表示已处理）。
 */
public class UpdateVersionDialog extends DialogFragment {

    private KeyListener backKeyListener;
    private ItemClickListener updateClickListener;
    private DismissListener dismissListener;

    public void setOnBackKeyListener(KeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public void setOnUpdateClickListener(ItemClickListener updateClickListener) {
        this.updateClickListener = updateClickListener;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用ActionSheetDialogStyle样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
        // The fragment's flag also makes its dialog non-cancelable, so back and outside touches
        // never close it on their own.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win != null) {
            // A transparent window background means only the layout's own background shows around
            // the content.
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
        View rootView = inflater.inflate(R.layout.dialog_update_version, container, false);
        Button btnUpdate = rootView.findViewById(R.id.update_btn_update);
        btnUpdate.setOnClickListener(view -> {
            // Always reports position 0; the dialog stays open until the caller dismisses it.
            if (updateClickListener != null)
                updateClickListener.onItemClick(view, 0);
        });
        // Called for every key, on both the down and up events. Returning true marks the event
        // handled; false lets the dialog continue its default handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) ->
                backKeyListener != null && backKeyListener.onKeyListener(keyCode));
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal work, for any cause of dismissal.
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
