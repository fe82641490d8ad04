/*
 * A full-width popup from widget_date_picker with a begin box, an end box, a DatePicker wheel and
 * cancel/confirm buttons. The caller seeds the wheel with setDate, which is also what registers
 * the change callback, so changeListener hears nothing until setDate has been called once. Confirm
 * reads the wheel at that moment and leaves the popup open; it closes only on cancel or an outside
 * touch.
 */
package com.landavo.vpn.MyView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landavo.vpn.R;

/**
 * 底部弹出的日期选择：上方开始/结束两个日期框（调用方设置文字、点击和背景），下方日期滚轮。
 * 滚轮每次变化通知 changeListener；确定把滚轮当前日期交给 confirmListener，弹窗不关闭，
 * 可以接着选另一端；取消或点外面关闭。月份按 1-12 传递。
 */
public class DatePickerPopup extends PopupWindow {

    private TextView beginDateView;
    private TextView endDateView;
    private DatePicker datePicker;
    private OnDateListener confirmListener;
    private OnDateListener changeListener;

    public DatePickerPopup(Context context) {
        // The true argument makes the popup focusable so the wheel can take input; with a null
        // parent the size comes from these arguments, not from the layout root.
        super(LayoutInflater.from(context).inflate(R.layout.widget_date_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rootView = getContentView();
        beginDateView = rootView.findViewById(R.id.date_tv_begin);
        endDateView = rootView.findViewById(R.id.date_tv_end);
        datePicker = rootView.findViewById(R.id.date_picker);
        rootView.findViewById(R.id.date_tv_cancel).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.date_tv_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                // DatePicker months run 0-11, so 1 is added: May is read as 4 and sent as "5".
                confirmListener.onDate(String.valueOf(datePicker.getYear()),
                        String.valueOf(datePicker.getMonth() + 1), String.valueOf(datePicker.getDayOfMonth()));
            }
        });
        // 开始日期默认选中
        beginDateView.setBackgroundResource(R.drawable.time_bg);
        endDateView.setBackgroundResource(R.drawable.time_bg_un);
        // Older platforms need a background drawable before outside touches can dismiss a popup; a
        // transparent one leaves the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Puts the wheel on year/month/day, month 1-12 (e.g. "2020", "5", "15" is 15 May 2020).
     */
    public void setDate(String year, String month, String day) {
        // Throws NumberFormatException for non-numeric text, and converts the month back to
        // 0-based. Each call replaces the previous change callback.
        datePicker.init(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day),
                (view, y, m, d) -> {
                    if (changeListener != null) {
                        changeListener.onDate(String.valueOf(y), String.valueOf(m + 1), String.valueOf(d));
                    }
                });
    }

    public void setOnDateConfirmListener(OnDateListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnDateChangeListener(OnDateListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Returned so the caller can set the text, click handling and selected background of each box.
     */
    public TextView getBeginDateView() {
        return beginDateView;
    }

    public TextView getEndDateView() {
        return endDateView;
    }

    public interface OnDateListener {
        void onDate(String year, String month, String day);
    }
}
