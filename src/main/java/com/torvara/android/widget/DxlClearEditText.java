/*
 * Adds a clear button to a text field. The button is the right compound drawable, or a fallback
 * image, and it shows only while the field has focus and holds text. Focus changes and text
 * changes both go through setClearIconVisible, which swaps only the right drawable. The focused
 * flag set by onFocusChange gates the text callback. A release over the drawable's area empties
 * the text, and every edit is forwarded to an optional AfterTextChangedListener.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torvara.android.hoteljingxuan.R;

/**
 * 
 * 支持清除按钮的文本框
 */
public class DxlClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	
	private Drawable clearIcon;//清除按钮图片
	private boolean focused;//当前控件是否获取焦点
	private AfterTextChangedListener textChangedListener;//监听事件
	
	public DxlClearEditText(Context context) {
		this(context, null);
	}

	public DxlClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs,android.R.attr.editTextStyle);
	}

	public DxlClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// Runs after super, so a right drawable set in XML is picked up. Bounds must be set here
		// because setCompoundDrawables uses them as given.
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.dialog_close);
		}
		//设置按钮图片的位置(上下左右)
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		//默认设置隐藏图片
		setClearIconVisible(false);
		//当控件失去焦点时也要设置按钮图片不可视
		setOnFocusChangeListener(this);
		//添加监听文本改变事件
		addTextChangedListener(this);
	}
	

	@Override	
	public boolean onTouchEvent(MotionEvent event) {
		//点击事件发生，判断是否需要清空文本
		if(event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null){
			// The span runs from width minus total right padding to width minus plain right
			// padding, which covers the drawable and its padding. For example, width 400, padding
			// 10, a 40px icon and no drawable padding give x between 350 and 390.
			boolean hasBtnTouched = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
			if(hasBtnTouched){
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
	
	//获得焦点且有文本时显示按钮图片，失去焦点隐藏按钮图片
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if(focused){
			setClearIconVisible(getText().length() > 0);
		}else{
			setClearIconVisible(false);
		}
	}
	
	/**
	 * 设置按钮图片显示或隐藏
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text set from code while the field is unfocused leaves the icon hidden.
		if(focused){
			setClearIconVisible(s.length() > 0);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(textChangedListener != null){
			textChangedListener.onAfterTextChanged(s);
		}
	}

	
    /**
     * 设置文本改变监听事件
     * @param textChangedListener
     */
	public void setOnEditTextChanged(AfterTextChangedListener textChangedListener) {
		this.textChangedListener = textChangedListener;
	}
	
	public interface AfterTextChangedListener{
		
		public void onAfterTextChanged(Editable s);
	}
}
