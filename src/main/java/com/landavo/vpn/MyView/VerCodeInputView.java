/*
 * Draws six bordered TextView boxes in an equal-width row and lays a full-size EditText over them
 * with invisible text and cursor. The user types into the EditText, and its watcher copies one
 * character into each box after every change. The EditText is therefore the only state and the
 * boxes only mirror it; getEditContent reads that state back.
 */
package com.landavo.vpn.MyView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6位验证码输入框：一排6个方格显示数字，上面盖一个透明的输入框接收输入（最多6位数字）。
 */
public class VerCodeInputView extends FrameLayout {

    /**
     * Sets the box count, the input length limit and the watcher loop; all three change together.
     */
    private static final int CODE_LENGTH = 6;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            // The border is 1 dp wide, truncated to whole pixels.
            border.setStroke((int) density, Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // A width of 0 with weight 1 shares the row equally among the six boxes; the height is
            // 44 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            lp.leftMargin = lp.rightMargin = (int) (4 * density);
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        // TYPE_CLASS_NUMBER asks the keyboard for digits only.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input past six characters is cut off, so there is never more text than boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackground(null);
        // The text and cursor are hidden so only the boxes show the digits; the EditText still
        // takes taps and opens the keyboard.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "472" fills boxes 0-2 with 4, 7 and 2 and blanks the other three;
                // deleting clears boxes the same way.
                for (int i = 0; i < CODE_LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
            }
        });
        // Added last so it lies above the boxes and receives the touches.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The digits typed so far (0 to 6 of them).
     */
    public String getEditContent() {
        return editText.getText().toString();
    }
}
