/*
 * Shows a bottom-sheet dialog for a card top-up in one of three screens: a form for card number
 * and password, a success result or a failure result. The constructor's state picks the screen.
 * The state is stored in the fragment arguments and read back in onCreate, so it survives the
 * fragment being re-created. Button taps are only forwarded to the input and result listeners.
 * Within this class only the close icon dismisses the dialog, and every dismissal is reported to
 * the dismiss listener.
 */
package com.landavo.vpn.MyView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.landavo.vpn.R;
import com.landavo.vpn.listener.DismissListener;

/**
 * Suppresses the lint check on fragments with constructor arguments; the constructor below also
 * keeps its state in the fragment arguments, which a re-created dialog reads back.
 */
@SuppressLint("ValidFragment")
public class CardPayDialog extends DialogFragment {

    /**
     * Set in onAttach and used in onCreateView for string lookups, so it holds a value only once
     * the fragment is attached.
     */
    private Context context;
    /**
     * Any value other than 0 or 1 also gives the failure screen, not only 2.
     */
    int state = 0;//0 输入界面 1充值成功界面 2 充值失败界面
    private PayInputListener itemClickListener;
    private ResultSureListener sureListener;
    private DismissListener dismissListener;
    public void setItemClickListener(PayInputListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSureListener(ResultSureListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    public CardPayDialog() {
    }

    /**
     * Writes the state into the arguments as well as the field, because onCreate overwrites the
     * field from the arguments and only the Bundle survives re-creation.
     */
    public CardPayDialog(int state){
        this.state = state;
        Bundle args = new Bundle();
        args.putInt("state", state);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so the no-argument constructor only
        // works when a dialog is restored with its saved arguments.
        state = requireArguments().getInt("state");
        //使用ActionSheetDialogStyle样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        android.view.WindowManager.LayoutParams params =
                win.getAttributes();
        // Together with the size below, this pins the window to the bottom edge at full width and
        // content height.
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the root element of the layout file are
        // not applied.
        View rootView = inflater.inflate(R.layout.dialog_card_pay, null);
        RelativeLayout rlInput = rootView.findViewById(R.id.dialog_rel_input);
        RelativeLayout rlResult = rootView.findViewById(R.id.dialog_rel_result);
        Button btnOk = rootView.findViewById(R.id.dialog__btn_ok);
        Button btnSure = rootView.findViewById(R.id.dialog_btn_sure);
        EditText etInput = rootView.findViewById(R.id.dialog_et_input);
        EditText etInputPsw = rootView.findViewById(R.id.dialog_et_input_psw);
        ImageView ivClose = rootView.findViewById(R.id.dialog_iv_close);
        ImageView ivResult = rootView.findViewById(R.id.dialog_iv_result);
        TextView tvResultTips = rootView.findViewById(R.id.dialog_tv_result);
        // Neither the back key nor a touch outside closes the dialog; it closes through the close
        // icon or a dismiss call from the caller.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        if (state == 0){//输入界面
            rlInput.setVisibility(View.VISIBLE);
            rlResult.setVisibility(View.GONE);
        }else if(state == 1){//此界面为 充值成功
            rlInput.setVisibility(View.GONE);
            rlResult.setVisibility(View.VISIBLE);
            ivResult.setImageResource(R.drawable.pay_success);
            btnSure.setText(context.getString(R.string.ok_go));
            tvResultTips.setText(R.string.exchange_success);
        }else{
            rlInput.setVisibility(View.GONE);
            rlResult.setVisibility(View.VISIBLE);
            ivResult.setImageResource(R.drawable.pay_failed);
            btnSure.setText(context.getString(R.string.ok_ok));
            tvResultTips.setText(R.string.exchange_failed);
        }

        btnOk.setOnClickListener(view -> this.notifyCardInput(etInput,etInputPsw,view));
        btnSure.setOnClickListener(view -> this.onSureClicked(view));
        ivClose.setOnClickListener(view -> this.onCloseClicked(view));

        return rootView;
    }

    /**
     * Trims surrounding whitespace from both fields and passes them on without checks, so empty
     * input reaches the listener as empty strings; the dialog stays open.
     */
    private void notifyCardInput(EditText etInput, EditText etInputPsw, View view) {
        String cardNo = etInput.getText().toString().trim();
        String pasw = etInputPsw.getText().toString().trim();
        if (itemClickListener!=null)
            itemClickListener.onItemClick(view,cardNo,pasw);
    }

    /**
     * Passes the current state so one listener can tell the success screen from the failure
     * screen; the dialog does not close itself here.
     */
    private void onSureClicked(View view){
        if (sureListener!=null)
            sureListener.onResultSure(view,state);
    }

    private void onCloseClicked(View view){
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener!=null)
            dismissListener.onDismiss(dialog);
    }

    public interface PayInputListener{
        void onItemClick(View view, String cardNo, String cardPsw);
    }

    public interface ResultSureListener{
        void onResultSure(View view, int state);
    }
}
