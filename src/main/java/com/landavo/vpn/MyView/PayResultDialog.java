/*
 * Shows a bottom sheet with the outcome of a payment or card exchange. The screens are: waiting
 * with a progress bar, a payment success naming the price, an exchange success, an exchange
 * failure, or a general payment failure. The result code and price come in through the
 * constructor, are stored in the fragment arguments and are read back in onCreate before the view
 * is built. The close icon and the main button both only dismiss, and each dismissal is passed to
 * the dismiss listener.
 */
package com.landavo.vpn.MyView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.DismissListener;

/**
 * Same lint suppression as CardPayDialog; result and price come through the constructor and are
 * kept in the fragment arguments.
 */
@SuppressLint("ValidFragment")
public class PayResultDialog extends DialogFragment {

    private TextView tv_result;
    private ProgressBar pb;
    private TextView tv_des;
    /**
     * 0 waiting, 1 paid, 2 exchanged, -2 exchange failed; any other value shows the payment
     * failure screen.
     */
    private int result;
    /**
     * Shown only for result 1, where it fills the success text.
     */
    private String price;
    private DismissListener dismissListener;
    private ImageView iv;
    private Button btn;
    private TextView tvTile;

    public PayResultDialog() {
    }

    public PayResultDialog(int result,String price) {
        this.result = result;
        this.price = price;
        Bundle args = new Bundle();
        args.putInt("result", result);
        args.putString("price", price);
        setArguments(args);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are taken from the arguments, because requireArguments throws when none were
        // set; a restored dialog gets them back from its saved arguments.
        result = requireArguments().getInt("result");
        price = requireArguments().getString("price");
        //使用ActionSheetDialogStyle样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        android.view.WindowManager.LayoutParams params =
                win.getAttributes();
        // Pins the sheet to the bottom edge at full width and only as tall as its content.
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_pay_result, container, false);

        tv_result = rootView.findViewById(R.id.dialog_tv_result);
        pb = rootView.findViewById(R.id.pb_load);
        tv_des = rootView.findViewById(R.id.dialog_tv_result_des);
        tvTile = rootView.findViewById(R.id.dialot_reslut_tv_title);
        iv = rootView.findViewById(R.id.dialog_iv_result);
        btn = rootView.findViewById(R.id.dialog__btn_sure);

        ImageView ivClose= rootView.findViewById(R.id.dialog_iv_close);
        // While waiting the button is greyed and labelled to wait, but its click still dismisses
        // the dialog, as on every other screen.
        if (result == 0) {

            pb.setVisibility(View.VISIBLE);
            tv_result.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tv_des.setVisibility(View.GONE);
            btn.setBackgroundResource(R.drawable.gray_btn_bg);
            btn.setText(R.string.please_wait);
            tvTile.setText(getString(R.string.pay_ing));

        } else if(result == 1){

            pb.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            tv_des.setVisibility(View.VISIBLE);
            btn.setText(R.string.ok_go);
            tvTile.setText(getString(R.string.pay_success));
            tv_des.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.pay_success);
            // The price becomes text through "" + price, so a null price prints as "null"; a price
            // "30" is put into the success_pay_vip string by String.format as "30".
            tv_result.setText(String.format(getResources().getString(R.string.success_pay_vip), "" + price));

        }else if(result == 2){
            pb.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            tv_des.setVisibility(View.VISIBLE);
            // Results 1 and the fallback keep the button background from the layout; this branch
            // and -2 set it here.
            btn.setBackgroundResource(R.drawable.select_time_btn);
            btn.setText(R.string.ok_go);
            tvTile.setText(getString(R.string.pay_success));
            tv_des.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.pay_success);
            tv_result.setText(getString(R.string.exchange_success));
        }else if(result == -2){
            pb.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            tv_des.setVisibility(View.VISIBLE);
            btn.setBackgroundResource(R.drawable.select_time_btn);
            btn.setText(R.string.ok_ok);
            tvTile.setText(getString(R.string.pay_failed));
            tv_des.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.pay_failed);
            tv_result.setText(getString(R.string.exchange_failed));
        }else{
            pb.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            tv_des.setVisibility(View.VISIBLE);
            btn.setText(R.string.ok_ok);
            tvTile.setText(getString(R.string.pay_failed));
            tv_des.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.pay_failed);
            tv_result.setText(getString(R.string.pay_failed));
        }
        // The close icon and the button share the same action, so the dismiss listener is the only
        // way the caller learns the sheet was closed.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultDialog.this.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultDialog.this.dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
