/*
 * Shows a whole number between two buttons and an editable field, kept inside minNum..maxNum.
 * Button clicks and typed text both go through changeTo. changeTo clamps the value, redraws it
 * through showNum, and calls the listener only when the stored number really changed. setNum and
 * setMinNum clamp and redraw without calling the listener. The updating flag lets showNum write
 * the field without its own text watcher reacting to that write.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number with "−" and "+" buttons, kept between the minimum (1 by default) and the maximum. Each change is
 * reported to the OnNumChangeListener with this view and the new number. Typing the number can be turned off.
 */
public class AddSubNumView extends LinearLayout implements View.OnClickListener {

    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }

    private final TextView subButton;

    private final TextView addButton;

    private final EditText numText;

    private int num = 1;

    private int minNum = 1;

    private int maxNum = Integer.MAX_VALUE;

    private OnNumChangeListener listener;

    /**
     * True only while showNum writes the field, so afterTextChanged ignores that write instead of
     * parsing it again and recursing.
     */
    private boolean updating;

    public AddSubNumView(Context context) {
        this(context, null);
    }

    public AddSubNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.parseColor("#dddddd"));
        setBackground(border);
        subButton = button("−");
        addButton = button("+");
        numText = new EditText(context);
        numText.setGravity(Gravity.CENTER);
        numText.setBackground(null);
        numText.setPadding(0, 0, 0, 0);
        numText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numText.setTextColor(Color.parseColor("#333333"));
        addView(subButton, new LayoutParams(dp(35), dp(30)));
        addView(numText, new LayoutParams(dp(50), dp(30)));
        addView(addButton, new LayoutParams(dp(35), dp(30)));
        numText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left as it is and num keeps its old value, so the user can
                // delete the digits and type a new number.
                if (updating || s.length() == 0)
                    return;
                try {
                    // Example with maxNum 5: typing 9 gives changeTo(9), which clamps to 5 and
                    // rewrites the field to 5. Text too long for an int throws
                    // NumberFormatException, and the field is then rewritten with the current
                    // number.
                    changeTo(Integer.parseInt(s.toString()));
                } catch (NumberFormatException e) {
                    changeTo(num);
                }
            }
        });
        // Fills the field with the starting 1 and greys out the minus button, since 1 equals the
        // default minimum.
        showNum();
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.parseColor("#666666"));
        view.setOnClickListener(this);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than addButton counts as the minus button; only these two views
        // get this click listener.
        changeTo(v == addButton ? num + 1 : num - 1);
    }

    private void changeTo(int value) {
        // Example with minNum 1 and maxNum 10: 0 becomes 1 and 12 becomes 10. A clamped value
        // equal to num, such as pressing + at 10, redraws but does not notify.
        int newNum = Math.max(minNum, Math.min(maxNum, value));
        boolean changed = newNum != num;
        num = newNum;
        showNum();
        if (changed && listener != null)
            listener.onNumChange(this, num);
    }

    private void showNum() {
        updating = true;
        String text = String.valueOf(num);
        // The field is only written when its text differs, so the cursor does not jump while the
        // user types a valid number; setSelection then puts the cursor after the last digit.
        if (!text.equals(numText.getText().toString())) {
            numText.setText(text);
            numText.setSelection(text.length());
        }
        updating = false;
        subButton.setEnabled(num > minNum);
        addButton.setEnabled(num < maxNum);
        subButton.setTextColor(num > minNum ? Color.parseColor("#666666") : Color.parseColor("#cccccc"));
        addButton.setTextColor(num < maxNum ? Color.parseColor("#666666") : Color.parseColor("#cccccc"));
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        // Unlike changeTo, this never calls the listener, even when the number changes.
        this.num = Math.max(minNum, Math.min(maxNum, num));
        showNum();
    }

    /** The smallest number; a smaller current number is raised to it. */
    public void setMinNum(int minNum) {
        this.minNum = minNum;
        // Going through setNum also redraws the enabled state and colour of both buttons for the
        // new minimum, again without a listener call.
        setNum(Math.max(num, minNum));
    }

    /**
     * Turning editing off only removes focus and the cursor; the buttons still change the number.
     */
    public void setEditabelByKeyboard(boolean editable) {
        numText.setFocusable(editable);
        numText.setFocusableInTouchMode(editable);
        numText.setCursorVisible(editable);
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.listener = listener;
    }

    /** The size of the whole view, in dp. */
    public void setViewsLayoutParm(int widthDp, int heightDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new LayoutParams(dp(widthDp), dp(heightDp));
        params.width = dp(widthDp);
        params.height = dp(heightDp);
        setLayoutParams(params);
    }

    public void setEditTextLayoutWidth(int widthDp) {
        // numText always has layout params here, because the constructor added it with them.
        numText.getLayoutParams().width = dp(widthDp);
        numText.requestLayout();
    }

    public void setEditTextLayoutHeight(int heightDp) {
        numText.getLayoutParams().height = dp(heightDp);
        numText.requestLayout();
    }

    /** The size of each button, in dp. */
    public void setButtonLayoutParm(int widthDp, int heightDp) {
        for (View button : new View[]{subButton, addButton}) {
            button.getLayoutParams().width = dp(widthDp);
            button.getLayoutParams().height = dp(heightDp);
            button.requestLayout();
        }
    }
}
