/*
 * Builds an input row by inflating a layout into this RelativeLayout. The row holds an EditText
 * with an optional left icon, left hint, right text, clear button and divider, or a row of
 * radio-style options in place of the text field. In the constructor, initFromAttrs reads the
 * styleable attributes into fields, and initView then applies them, so initFromAttrs must run
 * first. Most public methods forward straight to the EditText or to one of the child views. In
 * option mode, setOptions fills mRadioButtonContainer with one image and one label per option, and
 * RadioButtonClickListener records the chosen index and value.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.AppAttrs;
import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;

import java.util.ArrayList;

import unnamed.DensityUtil;

/**
 * 自定义EditText
 */
public class DxlEditTextBar extends RelativeLayout implements View.OnClickListener {

	private LinearLayout mRadioButtonContainer;
    private RelativeLayout mBaseLayout;
	private View mLeftIcon;
	private TextView mLeftHint;
	private View mClearButton;
	private TextView mRightText;
	private View mDividerView;
	private EditText mEditText;
	private int imeOptions;
	private String nHint;
	private String nLeftHint;
	private int nLeftHintColor;
	private String nRightText;
	private int nRightTextColor;
	private int nCenterTextColor;
	/**
	 * Holds a colour resource id, not a colour value; initView resolves it with getColor.
	 */
	private int nHintColor = DEFAULT_HINT_COLOR;
	private int nEditBackgroundRes = 0;
    private boolean bShowClearButton = false;
    /**
     * Minimum EditText height in pixels. The attribute read also falls back to 120.
     */
    private int minHeight = 120;
    private String nValue;
    private int nValueStyle = DEFAULT_VALUE_STYLE;
    /**
     * Passed to setTextSize(float), so it is read as scaled pixels.
     */
    private int mEditSize = 17;
    private int mEditShadow_ =0;
    /**
     * Only called from textWatcher, which is registered only when the clear button is enabled.
     * Without that option this listener never fires.
     */
    private OnEditTextChangedListener onEditTxtChangeListener;


    public void setOnEditTxtChangeListener(OnEditTextChangedListener onEditTxtChangeListener) {
        this.onEditTxtChangeListener = onEditTxtChangeListener;
    }

    public interface OnEditTextChangedListener {
        /**
         *
         * @param editable 输入的数据
         */
        void onEditTextChanged(Editable editable);
    }



    private static final int DEFAULT_VALUE_STYLE = R.style.text_14_666666;

	private static final int DEFAULT_HINT_COLOR = R.color.edit_hint_color;

	private static final int DEFAULT_CENTER_COLOR = R.color.edit_txt_color;
	private int nEditInputType = 0; //EditText的InputType
	/**
	 * Plain text with multiple lines allowed. The single-line branch of initView compares the
	 * input type against this value.
	 */
	private int default_InputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

	private ArrayList<String> options = new ArrayList<String>();//多个选项的时候，输入框变为单选按钮组合
	private String mChoosenValue;//用作显示在输入的多个选项的情况下用户的选择
	private int mChoosenIndex = 0;//多个选项中被选中的选项的序号
	private ArrayList<ImageView> radioButtonList = new ArrayList<ImageView>();//保存radioButton的列表
	private Context mContext;
	private int nLeftIconRes;
	private boolean bShowLeftIcon;
	private boolean bShowLeftHint;
	private boolean bShowRightText;
	private boolean bShowDividerView;
	/**
	 * A value of 0 means initView installs no length filter.
	 */
	private int maxLength;
	
	private boolean bSingleLine;
	/**
	 * Shows or hides the clear button as the text becomes non-empty or empty, then forwards the
	 * change to onEditTxtChangeListener.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				mClearButton.setVisibility(View.GONE);
			} else {
				mClearButton.setVisibility(View.VISIBLE);
			}
            if(onEditTxtChangeListener!=null){
                onEditTxtChangeListener.onEditTextChanged(s);
            }
		}
	};

	/**
	 * Kept apart from the EditText. The wrapper installed in initView reads this field at each
	 * editor action, so it can be set after construction.
	 */
	private TextView.OnEditorActionListener onEditorActionListener;

	
	public DxlEditTextBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext is assigned after initView. This works because initView uses its parameter, and
		// only addRadioButtons, reached through setOptions, reads mContext.
		initFromAttrs(context, attrs);
		initView(context);
		mContext = context;
	}

	private void initFromAttrs(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so the returned view is this layout and findViewById on either
		// one finds the children.
		View view = inflater.inflate(R.layout.widget_edittext_input, this);
        mBaseLayout = (RelativeLayout) view.findViewById(R.id.edit_baselayout);
        mRadioButtonContainer = (LinearLayout) view.findViewById(R.id.radio_button_container);
		mEditText = (EditText) findViewById(R.id.edit_text);
		mLeftIcon = findViewById(R.id.left_icon);
		mLeftHint = (TextView) findViewById(R.id.left_hint);
		mRightText = (TextView) findViewById(R.id.right_text);
		mClearButton = findViewById(R.id.btn_clear);
		mDividerView = findViewById(R.id.divider_view);

		if (attrs != null) {
			// Values are read by position in the styleable array, so each index must match that
			// array's order.
			TypedArray array = context.obtainStyledAttributes(attrs,
					AppAttrs.StyleableAttrs.DxlEditTextBar);
			nHint = array.getString(0);
			nHintColor = array.getResourceId(1, DEFAULT_HINT_COLOR);
			nLeftHint = array.getString(2);
			nLeftHintColor = array.getResourceId(3, DEFAULT_HINT_COLOR);
			
			nRightText = array.getString(4);
			nRightTextColor = array.getResourceId(5, DEFAULT_HINT_COLOR);
			// Unlike the other colours, this one is a resolved colour value rather than a resource
			// id.
			nCenterTextColor = array.getColor(6, getResources().getColor(DEFAULT_CENTER_COLOR));
			maxLength = array.getInt(15, 0);
			nEditInputType = array.getInt(22, default_InputType);

			imeOptions = array.getInt(21, 0);
			
			bSingleLine = array.getBoolean(16, false);
			
			bShowLeftIcon = array.getBoolean(9, false);
			
			bShowLeftHint = array.getBoolean(10, false);

			bShowRightText = array.getBoolean(11, false);

			bShowClearButton = array.getBoolean(13, false);
			
			bShowDividerView = array.getBoolean(12, false);
			
			nValue = array.getString(7);
            nValueStyle = array.getResourceId(8, DEFAULT_VALUE_STYLE);
            nEditBackgroundRes = array.getResourceId(17, 0);
            nLeftIconRes = array.getResourceId(14, 0);
            minHeight = array.getDimensionPixelSize(20, 120);
            mEditSize = array.getInteger(18, mEditSize);
            mEditShadow_ = array.getInteger(19, mEditShadow_);
            // Returns the array to the framework; no reads may follow this call.
            array.recycle();
		}
	}

	private void initView(final Context context) {
		// Order matters: setTextAppearance can set size and colour, and the later setTextSize and
		// setTextColor calls override them.
		mEditText.setText(nValue);
        mEditText.setTextAppearance(context,nValueStyle);
        mEditText.setHint(nHint);
		mEditText.setHintTextColor(getResources().getColor(nHintColor));
        mEditText.setMinHeight(minHeight);
        mEditText.setTextSize(mEditSize);
        mEditText.setTextColor(nCenterTextColor);
		if (maxLength != 0) {
			// setFilters replaces the whole filter list with this single length filter.
			mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		}
		
		if (nEditBackgroundRes != 0) {
			mBaseLayout.setBackgroundResource(nEditBackgroundRes);
		}
		
		if (bShowLeftIcon) {
			mLeftIcon.setVisibility(View.VISIBLE);
			mEditText.setGravity(Gravity.CENTER_VERTICAL);
			if (nLeftIconRes != 0) {
				mLeftIcon.setBackgroundResource(nLeftIconRes);
			}
		} else {
			mLeftIcon.setVisibility(View.GONE);
		}
		
        if (bShowLeftHint) {
            mLeftHint.setVisibility(View.VISIBLE);
            mLeftHint.setText(nLeftHint);
            mLeftHint.setTextColor(getResources().getColor(nLeftHintColor));
        } else {
            mLeftHint.setVisibility(View.GONE);
        }
        
        if (bShowRightText) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(nRightText);
            mRightText.setTextColor(getResources().getColor(nRightTextColor));
        } else {
            mRightText.setVisibility(View.GONE);
        }
        
        if (bShowClearButton) {
            // Starts hidden when the initial value is empty; textWatcher keeps it in step
            // afterwards.
            mClearButton.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? View.GONE : View.VISIBLE);
            mClearButton.setOnClickListener(this);
            mEditText.addTextChangedListener(textWatcher);
        } else {
            mClearButton.setVisibility(View.GONE);
        }
        
        if (bShowDividerView) {
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.GONE);
        }
        
        //显示多个选项，需要把mEditText隐藏，mRadioButtonContainer显示
        if (nEditInputType == 9) {
        	// INVISIBLE, not GONE, so the text field keeps its space in the layout.
        	mEditText.setVisibility(View.INVISIBLE);
        	mRadioButtonContainer.setVisibility(View.VISIBLE);
        } else {
        	// In option mode this input type is never applied.
        	mEditText.setInputType(nEditInputType);
        }
        
		// For single line with the default type, the type is reset to plain text, which drops the
		// multi-line flag. An explicit type from attributes is kept. Multi-line fields align their
		// text to the top left.
		if (bSingleLine) {
			mEditText.setLines(1);
			if (nEditInputType == default_InputType) {
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			}

		} else {
			mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
		}
		mEditText.setImeOptions(imeOptions);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (onEditorActionListener != null) {
					onEditorActionListener.onEditorAction(v, actionId, event);
				}
				// Always returns false, so the default IME action handling still runs whatever the
				// forwarded listener returns.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.btn_clear:
            // Emptying the text also triggers textWatcher, which then hides the clear button.
            mEditText.setText("");
            break;
		}
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Focus listeners are placed on the EditText, not on this layout.
		mEditText.setOnFocusChangeListener(l);
	}

    public void setOnSearchListener(final OnClickListener l){
        mLeftIcon.setOnClickListener(l);
    }
	
	@Override
	public void clearFocus() {
		mEditText.clearFocus();
	}
	
	/**
	 * Focus is requested at once. The keyboard toggle runs 300 ms later on the main looper, and
	 * because it toggles, it shows the keyboard when it was hidden.
	 */
	public void setRequestFocus(boolean autoShowKeyboard) {
		mEditText.requestFocus();
		if (autoShowKeyboard) {
			new Handler(BaseApplication.getInstance().getMainLooper())
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager m = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
							m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 300 );
		}
		
	}
	
	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public void setMaxLines(int maxLines) {
		mEditText.setMaxLines(maxLines);
	}
	
	/**
	 * For each option, appends an image and then a label, so the container's children alternate
	 * image and label; setOptions depends on this pairing when it removes them. The first option
	 * starts chosen, and both views share a listener that holds the option index.
	 */
	private void addRadioButtons() {
		for (int i = 0; i < options.size(); i++) {
			//添加radiobutton
			ImageView radioButton = new ImageView(mContext);
			if (i == 0) {
				radioButton.setImageResource(R.drawable.radio_choosen);
			} else {
				radioButton.setImageResource(R.drawable.radio_unchoosen);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Paddings are given in dp and converted to pixels for the display density.
			radioButton.setPadding(DensityUtil.dip2px(getResources().getDisplayMetrics(), 20), 0, 0, 0);
			radioButton.setLayoutParams(params);
			radioButtonList.add(radioButton);
			mRadioButtonContainer.addView(radioButton);
			
			// 添加textview
            TextView textView = new TextView(mContext);
            textView.setTextAppearance(mContext, R.style.editTextLeftHint);
            textView.setText(options.get(i));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(DensityUtil.dip2px(getResources().getDisplayMetrics(), 3), 0, DensityUtil.dip2px(getResources().getDisplayMetrics(), 20), 0);
            textView.setLayoutParams(textParams);
            mRadioButtonContainer.addView(textView);
			
            RadioButtonClickListener clickListener = new RadioButtonClickListener(i);
            
			radioButton.setOnClickListener(clickListener);
			textView.setOnClickListener(clickListener);
		}
	}
	
	public void addTextChangedListener(TextWatcher watcher) {
		mEditText.addTextChangedListener(watcher);
	}
	public String getText() {
		return mEditText.getText().toString();
	}

    public EditText getEditText() {
        return mEditText;
    }

	public void setHintText(String text){
		mEditText.setHint(text);
	}
	public void setHintText(int text){
		mEditText.setHint(text);
	}

    public void setValueText(CharSequence value){
        mEditText.setText(value);
    }

    public void setValueText(int value) {
        mEditText.setText(value);
    }
	
	public void showSearchIcon() {
		mLeftIcon.setVisibility(View.VISIBLE);
	}

	public void hideSearchIcon() {
		mLeftIcon.setVisibility(View.GONE);
	}
	
	public void showLeftHint() {
		mLeftHint.setVisibility(View.VISIBLE);
	}

	public void hideLeftHint() {
		mLeftHint.setVisibility(View.GONE);
	}
	
	public void showRightText() {
		mRightText.setVisibility(View.VISIBLE);
	}

	public void hideRightText() {
		mRightText.setVisibility(View.GONE);
	}
	
	
	/**
	 * Sets the background of the inner base layout rather than of this view.
	 */
	public void setBackground(int resId) {
		
		mBaseLayout.setBackgroundResource(resId);
	}
	
	public void setBackgroung(Drawable back) {
        mBaseLayout.setBackgroundDrawable(back);
	}
	
	public void setTextGravity(int alignParenLeft) {
		mEditText.setGravity(alignParenLeft);
	}
	
	public void setLeftHint(CharSequence hint) {
		mLeftHint.setText(hint);
	}
	public void setLeftHint(int hint) {
		mLeftHint.setText(hint);
	}
	
	
	public String getLeftHint() {
		return mLeftHint.getText().toString();
	}
	
	public String getRightTextValue() {
		return mRightText.getText().toString();
	}
	
	public void setRightTextValue(String text) {
		mRightText.setText(text);
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	/**
	 * options must not be empty, since its first entry becomes the chosen value. Old views are
	 * removed using the previous radioButtonList size, two children per option; for example, 3
	 * earlier options remove 6 views starting at the first image. The selection then resets to
	 * index 0.
	 */
	public void setOptions(ArrayList<String> options) {
		this.options = options;
		mChoosenValue = options.get(0);
		if (!radioButtonList.isEmpty()) {
			mRadioButtonContainer.removeViews(mRadioButtonContainer.indexOfChild(radioButtonList.get(0)), radioButtonList.size() * 2);
			radioButtonList.clear();
		}
		mChoosenIndex = 0;
		addRadioButtons();
	}

	public int getChoosenIndex() {
		return mChoosenIndex;
	}

	public void setChoosenIndex(int choosenIndex) {
		// choosenIndex must be within radioButtonList, or get throws. All images are reset before
		// the chosen one is marked, so only one shows as chosen.
		mChoosenIndex = choosenIndex;
		for (ImageView view : radioButtonList) {
			view.setImageResource(R.drawable.radio_unchoosen);
		}
		radioButtonList.get(choosenIndex).setImageResource(R.drawable.radio_choosen);
	}
	
	public String getChoosenValue() {
		return mChoosenValue;
	}

	/**
	 * One instance per option. A click on either its image or its label marks that option and
	 * records its index and text.
	 */
	class RadioButtonClickListener implements View.OnClickListener  {
		private int index = 0;
		public RadioButtonClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			for (ImageView imageView : radioButtonList) {
				imageView.setImageResource(R.drawable.radio_unchoosen);
			}
			radioButtonList.get(index).setImageResource(R.drawable.radio_choosen);
			mChoosenIndex = index;
			mChoosenValue = options.get(index);
		}
	}
	
	@Override
	public void setEnabled(boolean enable) {
		// Does not call super. Only the EditText changes state, and the base layout's background
		// is swapped, which replaces any custom background.
		if (enable) {
			mEditText.setEnabled(true);
			mBaseLayout.setBackgroundResource(R.drawable.input);
		} else {
			mEditText.setEnabled(false);
			mBaseLayout.setBackgroundResource(R.drawable.input_disabled);
		}
	}

	@Override
	@ViewDebug.ExportedProperty
	public boolean isEnabled() {
		// Reports the EditText's state, which is what setEnabled changes.
		return mEditText.isEnabled();
	}

	public void setSelection(int start) {
		mEditText.setSelection(start);
	}

	public void setSelection(int start, int stop) {
		mEditText.setSelection(start, stop);
	}

	public TextView.OnEditorActionListener getOnEditorActionListener() {
		return onEditorActionListener;
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
		// Read by the wrapper installed in initView at each editor action; null stops the
		// forwarding.
		this.onEditorActionListener = onEditorActionListener;
	}
}
