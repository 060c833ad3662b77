/*
 * Wraps a single EditText in a RelativeLayout and configures it from XML attributes. The
 * constructor runs initFromAttrs and then initView. initFromAttrs inflates the layout, finds the
 * field and stores the attribute values. initView applies those values to the field, so it must
 * run second. The public methods then act straight on the inner field.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.AppAttrs.StyleableAttrs;

public class DxlEditTextBarWithLine extends RelativeLayout {
    private static final int DEFAULT_HINT_COLOR = R.color.ui_edit_hint;
    private static final int DEFAULT_VALUE_STYLE = R.style.text_16_515c68;

    private String nHint;
    private int nHintColor;
    private int nValueStyle;
    private String nValue;
    private int nEditInputType = InputType.TYPE_CLASS_TEXT;

    private EditText mEditText;

    public DxlEditTextBarWithLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttrs(context, attrs);
        initView(context);
    }

	private void initFromAttrs(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_edittext_withline, this);

		// mEditText must be found here, before initView runs, or every later call on it throws a
		// NullPointerException.
		mEditText = (EditText) findViewById(R.id.edit_text2);

		// get attrs
		TypedArray typedArray = null;
		if (attrs != null) {
			// Each value is read by its position in the StyleableAttrs array, falling back to the
			// defaults above when unset.
			typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DxlEditTextBarWithLine);
			nHint = (typedArray.getString(0));
			nHintColor = typedArray.getResourceId(1, DEFAULT_HINT_COLOR);
			nValue = (typedArray.getString(7));
			nValueStyle = typedArray.getResourceId(3, DEFAULT_VALUE_STYLE);
			nEditInputType = typedArray.getInt(6, InputType.TYPE_CLASS_TEXT);
			// recycle hands the TypedArray back, so it must not be read after this line.
			typedArray.recycle();
		} else {
			// Without attributes the hint and initial text stay null, so the field starts empty.
			nHint = null;
			nHintColor = DEFAULT_HINT_COLOR;
			nValueStyle = DEFAULT_VALUE_STYLE;
			nEditInputType = InputType.TYPE_CLASS_TEXT;
		}
	}

    private void initView(Context context) {
        mEditText.setHint(nHint);
        mEditText.setHintTextColor(getResources().getColor(nHintColor));
        mEditText.setText(nValue);
        mEditText.setTextAppearance(context, nValueStyle);
        mEditText.setInputType(nEditInputType);
    }

    public void setMaxLength(int maxLength){
        // setFilters replaces every existing filter with this one LengthFilter, so filters set
        // earlier are dropped.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mEditText.setFilters(FilterArray);
    }

    /**
     * The listener goes on the inner field, so it fires when the EditText itself gains or loses
     * focus.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }
    
    public String getText() {
    	return mEditText.getText().toString();
    }

    public EditText getEditText(){
        return mEditText;
    }

    public void setHintText(String hintText) {
        mEditText.setHint(hintText);
    }

    public void setHintText(int hintTextId) {
        mEditText.setHint(hintTextId);
    }

    public void setValueText(String text) {
        mEditText.setText(text);
    }

    public void setValueText(int textId) {
        mEditText.setText(textId);
    }

    public void setBackground(int resid) {
        setBackgroundResource(resid);
    }
}
