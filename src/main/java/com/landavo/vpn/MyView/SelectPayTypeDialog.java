/*
 * Shows a bottom sheet for choosing how to pay a given price, with only the payment rows that the
 * pay type list marks as running. Tapping a row records a selection code and shows only that row's
 * check mark. The confirm button passes the current code to the selection listener and leaves the
 * dialog open. Price and list are kept in the fragment arguments and read back in onCreate. The
 * back key and outside touches are ignored, so the dialog closes through the close icon or the
 * caller.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.landavo.vpn.R;
import com.landavo.vpn.bean.PayTypeBean;
import com.landavo.vpn.listener.DismissListener;
import com.landavo.vpn.listener.PositionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Same lint suppression as the other dialogs; price and the pay type list come through the
 * constructor and are kept in the fragment arguments.
 */
@SuppressLint("ValidFragment")
public class SelectPayTypeDialog extends DialogFragment {

    private Context context;
    /**
     * Code sent on confirm: 1 from wxLayout, 2 from zfbLayout, 0 from rel_free, 3 from rel_card.
     * It starts at 2, so confirming without a tap sends 2.
     */
    private int selectedType = 2;
    private String price ;
    List<PayTypeBean> payTypes;
    private PositionClickListener typeSelectListener;
    private DismissListener dismissListener;

    public SelectPayTypeDialog() {
    }

    public SelectPayTypeDialog(String price,List<PayTypeBean> payTypes){
        this.price = price;
        this.payTypes = payTypes;
        Bundle args = new Bundle();
        args.putString("price", price);
        // Copied into an ArrayList so it can be stored as a Serializable, and the elements must be
        // serializable too for the arguments to be saved; a null list stays null.
        args.putSerializable("payTypes", payTypes == null ? null : new ArrayList<>(payTypes));
        setArguments(args);
    }

    public void setTypeSelectListener(PositionClickListener typeSelectListener) {
        this.typeSelectListener = typeSelectListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        price = requireArguments().getString("price");
        // An unchecked cast back from the Bundle. A null list leaves every row as the layout file
        // defines it.
        payTypes = (List<PayTypeBean>) requireArguments().getSerializable("payTypes");
        //使用ActionSheetDialogStyle样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            android.view.WindowManager.LayoutParams params =
                    win.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_select_pay, container, false);

        Button sure = rootView.findViewById(R.id.dialog__btn_sure_pay);
        TextView price_t = rootView.findViewById(R.id.dialog_tv_price);

        RelativeLayout wxLayout = rootView.findViewById(R.id.dialog_rel_wx);
        RelativeLayout zfbLayout = rootView.findViewById(R.id.dialog_rel_zfb);
        RelativeLayout rel_free = rootView.findViewById(R.id.dialog_rel_free);
        RelativeLayout rel_card = rootView.findViewById(R.id.dialog_rel_card);

        ImageView wx_select = rootView.findViewById(R.id.dialog_iv_wx);
        ImageView zfb_select = rootView.findViewById(R.id.dialog_iv_zfb);
        ImageView free_select = rootView.findViewById(R.id.dialog_iv_free);
        ImageView card_select = rootView.findViewById(R.id.dialog_iv_card);

        ImageView ivClose = rootView.findViewById(R.id.dialog_iv_close);
        // Example: price "30" shows as "30HK$"; a null price shows as "nullHK$".
        price_t.setText(price + "HK$");

        // List codes 1, 2, 3 and 6 map to the four rows; run 0 hides a row and any other run value
        // shows it. Unknown codes are skipped, and rows not mentioned keep their layout
        // visibility.
        if(payTypes!=null && payTypes.size()>0){
            for(PayTypeBean t:payTypes){
                switch (t.getType()){
                    case 1:
                        wxLayout.setVisibility(t.getRun()==0?View.GONE:View.VISIBLE);
                        break;
                    case 2:
                        zfbLayout.setVisibility(t.getRun()==0?View.GONE:View.VISIBLE);
                        break;
                    case 3:
                        rel_free.setVisibility(t.getRun()==0?View.GONE:View.VISIBLE);
                        break;
                    case 6:
                        rel_card.setVisibility(t.getRun()==0?View.GONE:View.VISIBLE);
                        break;
                }
            }
        }

        // Each handler gets all four check-mark views so it can show its own and hide the other
        // three. The list codes differ from the selection codes: rel_free is listed as 3 but
        // selected as 0, and rel_card is listed as 6 but selected as 3.
        wxLayout.setOnClickListener(view -> this.selectWeChat(wx_select,free_select,zfb_select,card_select,view));
        zfbLayout.setOnClickListener(view -> this.selectAlipay(wx_select,free_select,zfb_select,card_select,view));
        rel_free.setOnClickListener(view -> this.selectFree(wx_select,free_select,zfb_select,card_select,view));
        rel_card.setOnClickListener(view -> this.selectCard(card_select,wx_select,free_select,zfb_select,view));

        // Back key and outside touches do not dismiss.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        sure.setOnClickListener(view -> this.onPayConfirmed(view));
        ivClose.setOnClickListener(view -> this.onCloseClicked(view));
        return rootView;
    }

    private void selectWeChat(ImageView wx_select,ImageView free_select,ImageView zfb_select,ImageView card_select, View view){
        selectedType = 1;
        wx_select.setVisibility(View.VISIBLE);
        free_select.setVisibility(View.GONE);
        zfb_select.setVisibility(View.GONE);
        card_select.setVisibility(View.GONE);
    }
    private void selectAlipay(ImageView wx_select,ImageView free_select,ImageView zfb_select,ImageView card_select, View view){
        selectedType = 2;
        wx_select.setVisibility(View.GONE);
        free_select.setVisibility(View.GONE);
        zfb_select.setVisibility(View.VISIBLE);
        card_select.setVisibility(View.GONE);
    }
    private void selectFree(ImageView wx_select,ImageView free_select,ImageView zfb_select,ImageView card_select, View view){
        selectedType = 0;
        wx_select.setVisibility(View.GONE);
        free_select.setVisibility(View.VISIBLE);
        zfb_select.setVisibility(View.GONE);
        card_select.setVisibility(View.GONE);
    }
    /**
     * Takes the check marks card first, matching the call order in onCreateView.
     */
    private void selectCard(ImageView card_select,ImageView wx_select, ImageView free_select,ImageView zfb_select,  View view){
        selectedType =3 ;
        card_select.setVisibility(View.VISIBLE);
        free_select.setVisibility(View.GONE);
        zfb_select.setVisibility(View.GONE);
        wx_select.setVisibility(View.GONE);
    }

    /**
     * Sends the selection code as the position argument and leaves dismissing to the listener.
     */
    private void onPayConfirmed(View view) {
        if (typeSelectListener != null)
            typeSelectListener.onItemClick(view, selectedType);
    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
