/*
 * Builds a title bar in code inside a RelativeLayout. The constructor reads styled attributes,
 * then adds an optional left button (text or back icon), a centered single-line title, up to two
 * right buttons (icon or text) and a one-pixel bottom divider. The second right button is laid out
 * LEFT_OF the first, so the first must exist before it is built. Public methods later replace,
 * show, hide or restyle these children and bring the divider back to the front after adding.
 * Clicks on the children go to onClick, which matches the view id against the stored fields and
 * forwards to an OnTitleClickListener, or for the left side falls back to a back-key event.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.AppAttrs;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.more.AppSettingFragment;

import unnamed.AppConfig;
import unnamed.DensityUtil;
import unnamed.ViewUtils;

/**
 * 应用标题栏
 * 
 */
public class DxlTitleView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private boolean bShowLeftBtn; // 是否显示标题栏左边按钮
    private boolean bShowRightBtn1; // 是否显示标题栏右边按钮1
    private boolean bShowRightBtn2; // 是否显示标题栏右边按钮2
    
    /**
     * Icon resources for the right buttons. DEFAULT_RES_ID means no icon was given, and setupView
     * then falls back to the button text.
     */
    private int nRightBtnIcon1 = DEFAULT_RES_ID;
    private int nRightBtnIcon2 = DEFAULT_RES_ID;
    private String nTitleText;
    private String nLeftBtnText;
    private String nRightBtnText1;
    private String nRightBtnText2;
    /**
     * Text appearance overrides. They stay at DEFAULT_RES_ID when the attribute is absent, and the
     * built-in styles are used instead.
     */
    private int nTitleTextAppearance = DEFAULT_RES_ID;
    private int nRightBtnTextAppearance1 = DEFAULT_RES_ID;
    private int nRightBtnTextAppearance2 = DEFAULT_RES_ID;

    /**
     * Default passed to getResourceId, so an absent attribute can be told apart from a real
     * resource id.
     */
    private static final int DEFAULT_RES_ID = -1;
    
    private View mDividerView; // 分割线
    private TextView mTitleTextView; // 标题控件
    /**
     * When built by addLeftImage, this is the inner icon and mLeftLayout is the wrapper actually
     * added to this view. onClick treats both as the left button.
     */
    private View mLeftBtn; //标题左边按钮
    private ViewGroup mLeftLayout; //标题左边布局
    private View mRightBtn1; //标题右边按钮1
    private View mRightBtn2; //标题右边按钮2
    
    /**
     * Size in dp used for both width and height by addRightImageButton1(int).
     */
    private int defaultIconWidth = 25; //默认图标宽度
    /**
     * May be null. Left clicks then send a back key, and right clicks do nothing.
     */
    private OnTitleClickListener onTitleClickListener; // 标题点击监听

    public DxlTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Kept for building children and for the BaseActivity casts in the click handlers.
        this.context = context;
        initFromAttributes(context, attributeSet);
    }
    
    /**
     * Reads the DxlTitleView styleable attributes by index and recycles the array after copying
     * the values. Without an attribute set, all show flags stay false and the fields keep their
     * defaults, so only the title and the divider are built.
     */
    private void initFromAttributes(Context context, AttributeSet attributeSet){
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attributeSet, AppAttrs.StyleableAttrs.DxlTitleView);
            nTitleText = typedArray.getString(0);
            nRightBtnText1 = typedArray.getString(2);
            nRightBtnText2 = typedArray.getString(3);
            bShowLeftBtn = typedArray.getBoolean(8, true);
            nLeftBtnText = typedArray.getString(9);
            bShowRightBtn1 = typedArray.getBoolean(10, false);
            bShowRightBtn2 = typedArray.getBoolean(11, false);
            nRightBtnIcon1 = typedArray.getResourceId(12, DEFAULT_RES_ID);
            nRightBtnIcon2 = typedArray.getResourceId(13, DEFAULT_RES_ID);
            nTitleTextAppearance = typedArray.getResourceId(1, DEFAULT_RES_ID);
            nRightBtnTextAppearance1 = typedArray.getResourceId(14, DEFAULT_RES_ID);
            nRightBtnTextAppearance2 = typedArray.getResourceId(15, DEFAULT_RES_ID);
            typedArray.recycle();
        }
        setupView();
    }
    /**
     * 设置视图
     */
    private void setupView() {
        setBackgroundResource(R.color.title_bar_color);
        // Full width, with the height fixed to the title_view_height dimension.
        setLayoutParams(new LayoutParams(
        		LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.title_view_height)));
        if (bShowLeftBtn) {
        	// A non-empty left text gives a text button; otherwise the back icon is used.
        	if (!TextUtils.isEmpty(nLeftBtnText)) {
        		mLeftBtn = addLeftButtonText();
			}else {
				mLeftBtn = addLeftImageButton();
			}
        }
        mTitleTextView = addTitleText();
        
        if (bShowRightBtn1) {
	           // An icon takes precedence over text. If neither is set, no button is created even
	           // when the show flag is true.
	           if (nRightBtnIcon1 != DEFAULT_RES_ID) {
	        	   mRightBtn1 = addRightImageButton1();
	           } else if(!TextUtils.isEmpty(nRightBtnText1)){
	        	   mRightBtn1 = addRightButton1();
	           }
        }
        
        if (bShowRightBtn2) {
	           if (nRightBtnIcon2 != DEFAULT_RES_ID) {
	        	   mRightBtn2 = addRightImageButton2();
	           } else if(!TextUtils.isEmpty(nRightBtnText2)){
	        	   mRightBtn2 = addRightButton2();
	           }
        }
        
        addDividerView();
    }
    

    /**
     * 左边按钮-文字
     */
	private View addLeftButtonText() {
		TextView leftBtn = new TextView(context);
		mLeftBtn = leftBtn;
		leftBtn.setText(nLeftBtnText);
		leftBtn.setBackgroundResource(R.drawable.bg_comm_item_selector);
		leftBtn.setTextAppearance(context, R.style.text_17_fd618c);
		leftBtn.setId(ViewUtils.generateViewId());
		leftBtn.setOnClickListener(this);
		leftBtn.setGravity(Gravity.CENTER);
		leftBtn.setPadding(
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 13), 
        		0, 
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 13), 
        		0);
        
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
        leftBtn.setLayoutParams(leftParams);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		addView(leftBtn);
		return leftBtn;
	}

	/**
	 * 左边按钮-图标
	 */
	private View addLeftImageButton() {
		ImageButton leftBtn = new ImageButton(context);
		return  (ImageButton) addLeftImage(R.drawable.hs_home_icon_back,20,20);
	}

	/**
	 * Swaps the left side for a caller view. It removes the old button and any wrapper layout, and
	 * gives the view a fresh id so onClick treats it as the left button. The divider is then
	 * brought to the front, so setupView must already have created it.
	 */
	public void setLeftCustomView(View view) {
		if (mLeftBtn != null && mLeftBtn.getParent() != null) {
			removeView(mLeftBtn);
		}
		if (mLeftLayout != null) {
			removeView(mLeftLayout);
			mLeftLayout = null;
		}
		view.setId(ViewUtils.generateViewId());
		view.setOnClickListener(this);
		view.setBackgroundResource(R.drawable.bg_comm_item_selector);
        
        LayoutParams leftParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT, 
        		LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        view.setLayoutParams(leftParams);
        view.setPadding(
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 15), 
        		0, 
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 25), 
        		0);
		addView(view);
		mDividerView.bringToFront();
		this.mLeftBtn = view;
	}
	
	/**
	 * 左边按钮
	 * 
	 * @param resid
	 * @return
	 */
	public View addLeftImage( int resid) {
		// Uses a 25 x 25 dp icon.
		return addLeftImage(resid, 25, 25);
	}
	
	/**
	 * 左边按钮
	 * 
	 * @param resid
	 * @param imageWidth
	 * @param imageHeight
	 * @return
	 */
	public View addLeftImage(int resid, int imageWidth, int imageHeight) {
		// Removes the old left button and wrapper first, so repeated calls do not stack icons.
		removeView(mLeftBtn);
		if (mLeftLayout != null) {
			removeView(mLeftLayout);
		}
		// The icon sits in a wrapper with 10dp padding on each side, so the clickable area is
		// wider than the icon. The wrapper and the icon each get their own id and listener, and
		// onClick treats both as a left click.
		mLeftLayout = new RelativeLayout(context);
		mLeftLayout.setId(ViewUtils.generateViewId());
        LayoutParams leftLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                   LayoutParams.MATCH_PARENT);
        mLeftLayout.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
        mLeftLayout.setLayoutParams(leftLayoutParams);
        mLeftLayout.setOnClickListener(this);
        
        
        ImageButton leftBtn = new ImageButton(context);
        mLeftBtn = leftBtn;
        leftBtn.setBackgroundResource(resid);
        leftBtn.setId(ViewUtils.generateViewId());
        leftBtn.setOnClickListener(this);
        LayoutParams leftParams = new LayoutParams(
                DensityUtil.dpToPx(context, imageWidth),   
                DensityUtil.dpToPx(context, imageHeight));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        leftBtn.setLayoutParams(leftParams);
        mLeftLayout.addView(leftBtn);
        addView(mLeftLayout);
		return leftBtn;
	}
	/**
	 * 右边按钮
	 * 
	 * @param resid
	 * @param imageWidth
	 * @param imageHeight
	 * @return
	 */
	public View addRight1Image( int resid, int imageWidth, int imageHeight) {
		removeView(mRightBtn1);
		ImageButton rightBtn = new ImageButton(context);
        mRightBtn1 = rightBtn;
        rightBtn.setBackgroundResource(resid);
        rightBtn.setId(ViewUtils.generateViewId());
        rightBtn.setOnClickListener(this);
        LayoutParams leftParams = new LayoutParams(
                DensityUtil.dpToPx(context, imageWidth), 
                DensityUtil.dpToPx(context, imageHeight));
        leftParams.rightMargin = DensityUtil.dpToPx(context, 10);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightBtn.setLayoutParams(leftParams);
		addView(rightBtn);
		return rightBtn;
	}

	/**
	 * 标题文字
	 */
	private TextView addTitleText() {
		TextView titleTextView = new TextView(context);
        titleTextView.setId(ViewUtils.generateViewId());
        titleTextView.setOnClickListener(this);
        titleTextView.setText(nTitleText);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TruncateAt.END);
        if (nTitleTextAppearance != DEFAULT_RES_ID) {
        	titleTextView.setTextAppearance(context, nTitleTextAppearance);
		}else {
			titleTextView.setTextAppearance(context, R.style.text_18_333333);
		}
        titleTextView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 50);
        titleParams.rightMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 50);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleTextView.setLayoutParams(titleParams);
        addView(titleTextView);
        if (!TextUtils.isEmpty(nTitleText)) {
        	titleTextView.setText(nTitleText);
		}
        titleTextView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// In debug mode with a BaseActivity host, a long press opens AppSettingFragment.
				// The fragment is handed over through FragmentContainerActivity's static
				// contentFragment, which has to be set before jumpActivity.
				if (AppConfig.debugEnabled && DxlTitleView.this.context instanceof BaseActivity) {
					FragmentContainerActivity.contentFragment = new AppSettingFragment();
					((BaseActivity) DxlTitleView.this.context).jumpActivity(FragmentContainerActivity.class);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
        return titleTextView;
	}
	
	/**
	 * 添加中间 tab
	 * @param view
	 */
	public void addTabTitleLayout(View view){
		LayoutParams titleParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 50);
        titleParams.rightMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 50);
        addTabTitleLayout(view,titleParams);
	}
	
	/**
	 * 添加中间 tab
	 * 
	 * @param view 视图
	 * @param layoutParams 布局参数
	 */
	public void addTabTitleLayout(View view,LayoutParams layoutParams){
		// With null params the view keeps whatever params it already has, and no centering rule is
		// added.
		if (layoutParams != null) {
			layoutParams.addRule(CENTER_IN_PARENT, -1);
			view.setLayoutParams(layoutParams);
		}
        addView(view);
	}

	/**
	 * 右边按钮-图标
	 */
	private View addRightImageButton1() {
		ImageButton rightBtn1 = new ImageButton(context);
        mRightBtn1 = rightBtn1;
        rightBtn1.setImageResource(R.drawable.bg_back_selector);
        rightBtn1.setId(ViewUtils.generateViewId());
        rightBtn1.setOnClickListener(this);
        rightBtn1.setImageResource(nRightBtnIcon1);
        rightBtn1.setBackgroundResource(R.drawable.bg_comm_item_selector);
        rightBtn1.setPadding(
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 10), 
        		0, 
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 13), 
        		0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightBtn1.setLayoutParams(rightParams);
		addView(rightBtn1);
		return rightBtn1;
	}
	

	/**
	 * 右边按钮-文字
	 */
	private View addRightButton1() {
		TextView rightBtn1 = new TextView(context);
        mRightBtn1 = rightBtn1;
        rightBtn1.setId(ViewUtils.generateViewId());
        rightBtn1.setOnClickListener(this);
        rightBtn1.setText(nRightBtnText1);
        rightBtn1.setBackgroundResource(R.drawable.bg_comm_item_selector);
        rightBtn1.setTextAppearance(context, R.style.text_17_fd618c);
        rightBtn1.setGravity(Gravity.CENTER);
        rightBtn1.setPadding(
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 10), 
        		0, 
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 13), 
        		0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightBtn1.setLayoutParams(rightParams);
		addView(rightBtn1);
		
		if (nRightBtnTextAppearance1 != DEFAULT_RES_ID) {
			rightBtn1.setTextAppearance(context, nRightBtnTextAppearance1);
		}
		return rightBtn1;
	}

	/**
	 * 右边按钮-图标
	 */
	private View addRightImageButton2() {
		ImageButton rightBtn2 = new ImageButton(context);
        mRightBtn2 = rightBtn2;
        rightBtn2.setId(ViewUtils.generateViewId());
        rightBtn2.setOnClickListener(this);
        rightBtn2.setImageResource(nRightBtnIcon2);
        rightBtn2.setBackgroundResource(R.drawable.bg_comm_item_selector);
        rightBtn2.setPadding(
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 10), 
        		0, 
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 13), 
        		0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.LEFT_OF, mRightBtn1.getId());
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightBtn2.setLayoutParams(rightParams);
		addView(rightBtn2);
		return rightBtn2;
	}

	/**
	 * Square icon of defaultIconWidth dp on each side, which is 25 unless changed.
	 */
	public View addRightImageButton1( int resId) {
		return addRightImageButton1(resId, defaultIconWidth, defaultIconWidth);
	}
	
	/**
	 * Replaces the current first right button with an icon of the given dp size and a 10dp right
	 * margin. Unlike the no-argument builder, it draws the resource as the background, not the
	 * image.
	 */
	public View addRightImageButton1( int resId, int imageWidth, int imageHeight) {
		removeView(mRightBtn1);
		ImageButton rightBtn1 = new ImageButton(context);
        mRightBtn1 = rightBtn1;
        rightBtn1.setId(ViewUtils.generateViewId());
        rightBtn1.setOnClickListener(this);
        rightBtn1.setBackgroundResource(resId);
        LayoutParams rightParams = new LayoutParams(
                DensityUtil.dpToPx(context, imageWidth), DensityUtil.dpToPx(context, imageHeight));
        rightParams.rightMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 10);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightBtn1.setLayoutParams(rightParams);
		addView(rightBtn1);
		return rightBtn1;
	}

	/**
	 * 右边按钮-文字
	 */
	private View addRightButton2() {
		TextView rightBtn2 = new TextView(context);
        mRightBtn2 = rightBtn2;
        rightBtn2.setId(ViewUtils.generateViewId());
        rightBtn2.setOnClickListener(this);
        rightBtn2.setText(nRightBtnText2);
        rightBtn2.setTextAppearance(context, R.style.text_17_fd618c);
        rightBtn2.setBackgroundResource(R.drawable.bg_comm_item_selector);
        rightBtn2.setGravity(Gravity.CENTER);
        rightBtn2.setPadding(
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 10), 
        		0, 
        		DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 13), 
        		0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.LEFT_OF, mRightBtn1.getId());
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightBtn2.setLayoutParams(rightParams);
		addView(rightBtn2);
		
		if (nRightBtnTextAppearance2 != DEFAULT_RES_ID) {
			rightBtn2.setTextAppearance(context, nRightBtnTextAppearance2);
		}
		return rightBtn2;
	}

	/**
	 * 分割线
	 */
	public void addDividerView() {
		mDividerView = ViewUtils.createDivider(context);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        mDividerView.setLayoutParams(dividerParams);
		addView(mDividerView);
	}
	
	/**
	 * 显示分割线
	 */
	public void showDividerView(){
		mDividerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏分割线
	 */
	public void hideDividerView(){
		mDividerView.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Uses the same geometry as the text title. The title is not removed, and this view is added
	 * after it.
	 */
	public void setMiddleCustomView(View view) {
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                    LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 50);
        titleParams.rightMargin = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 50);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        view.setLayoutParams(titleParams);
        addView(view);
    }
	
	/**
	 * Replaces the first right button with a caller view pinned to the right. Its fresh id becomes
	 * the one that onClick and later LEFT_OF rules use.
	 */
	public void setRight1CustomView(View view) {
		if (mRightBtn1 != null && mRightBtn1.getParent() != null) {
			removeView(mRightBtn1);
		}
		
		view.setId(ViewUtils.generateViewId());
		view.setOnClickListener(this);
		view.setBackgroundResource(R.drawable.bg_comm_item_selector);
        
        LayoutParams rightParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        view.setLayoutParams(rightParams);
        addView(view);
        mDividerView.bringToFront();
        this.mRightBtn1 = view;
	}
	
	public void setRight2CustomView(View view) {
		// The second view is placed LEFT_OF the first, so the first must be set beforehand;
		// otherwise this throws.
		if (mRightBtn1 == null) {
			throw new RuntimeException("请先设置最右侧视图再设置右侧第二个视图");
		}
		
		if (mRightBtn2 != null && mRightBtn2.getParent() != null) {
			removeView(mRightBtn2);
		}
		view.setId(ViewUtils.generateViewId());
		view.setOnClickListener(this);
		view.setBackgroundResource(R.drawable.bg_comm_item_selector);
        
        LayoutParams rightParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.LEFT_OF, mRightBtn1.getId());
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        view.setLayoutParams(rightParams);
        
        addView(view);
        mDividerView.bringToFront();
        this.mRightBtn2 = view;
	}
	
	
	/**
	 * 显示/隐藏左边按钮
	 */
	public void showLeftBackBtn(boolean isShow){
		if (mLeftBtn == null && isShow) {

			mLeftBtn = addLeftImageButton();
			mLeftBtn.setOnClickListener(this);
			mDividerView.bringToFront();
		}
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		if (mLeftLayout != null) {
			mLeftLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	public void showRightButton(boolean isShow) {
		// A text button is used when one has to be created.
		showRightButton(isShow, ButtonStyle.text);
	}
	
	/**
	 * 显示/隐藏右边按钮
	 */
	public void showRightButton(boolean isShow,ButtonStyle style) {
        if (mRightBtn1 == null) {
			if (isShow) {
				if (style == ButtonStyle.text) {
					mRightBtn1 = addRightButton1();
				} else if (style == ButtonStyle.icon) {
					mRightBtn1 = addRightImageButton1();
				}
				if (mRightBtn1 != null) {
					mRightBtn1.setOnClickListener(this);
				}
				mDividerView.bringToFront();
			}
        }else{
        	mRightBtn1.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

	/**
	 * @param isShow
	 */
	public void showRight2Button(boolean isShow) {
		showRight2Button(isShow, ButtonStyle.text);
	}
	
	/**
	 * @param isShow
	 */
	public void showRight2Button(boolean isShow, ButtonStyle style) {
        if (mRightBtn2 == null) {
			if (isShow) {
				if (style == ButtonStyle.text) {
					mRightBtn2 = addRightButton2();
				}else if(style == ButtonStyle.icon){
					mRightBtn2 = addRightImageButton2();
				}
				mDividerView.bringToFront();
				if (mRightBtn2 != null) {
					mRightBtn2.setOnClickListener(this);
				}
			}
        }else{
        	mRightBtn2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

	/**
	 * 设置标题
	 */
	public void setTitle(int resourceId) {
        setTitle(getResources().getString(resourceId));
    }
	
	/**
	 * 设置标题显示行数
	 */
	public void setTitleLines(int lines) {
        mTitleTextView.setSingleLine(false);
		mTitleTextView.setMaxLines(lines);
    }

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
        // An empty title hides the view. A later non-empty title sets the text and shows the
        // view again.
        if (TextUtils.isEmpty(title)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * 设置标题
	 * @param sstring
	 */
	public void setTitle(SpannableString sstring){
		if (TextUtils.isEmpty(sstring)) {
			mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(sstring);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * 设置标题
	 * @param spanned
	 */
	public void setTitle(Spanned spanned){
		if (TextUtils.isEmpty(spanned)) {
			mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(spanned);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * 设置右边按钮文字
	 * @param string
	 */
	public void setRightBtnText(String string) {
		showRightButton(true,ButtonStyle.text);
		if (mRightBtn1 instanceof TextView) {
			((TextView)mRightBtn1).setText(string);
		}
	}

	/**
	 * 设置右边按钮图标
	 * @param resId
	 */
	public void setRightBtnIcon(int resId){
		showRightButton(true,ButtonStyle.icon);
		if (mRightBtn1 instanceof ImageButton) {
			((ImageButton)mRightBtn1).setImageResource(resId);
		}
	}
	
	/**
	 * 设置左边按钮背景
	 * @param resId
	 */
	public void setLeftBtnIcon(int resId){
		mLeftBtn.setBackgroundResource(resId);
	}

	/**
	 * 获取右边第一个按钮
	 * @return
	 */
	public View getRightBtn1() {
		return mRightBtn1;
	}

	/**
	 * 获取右边第二个按钮
	 * @return
	 */
	public View getRightBtn2() {
		return mRightBtn2;
	}
	/**
	 * 设置右侧第二个按钮图标
	 * @param resId
	 */
	public void setRightBtn2Icon(int resId){
		if(mRightBtn2 == null) {
			mRightBtn2 = addRightImageButton2();
			mDividerView.bringToFront();
		}
		
		if (mRightBtn2 instanceof ImageButton) {
			((ImageButton)mRightBtn2).setImageResource(resId);
		}
	}
	
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if ((mLeftBtn != null && viewId == mLeftBtn.getId()) || (mLeftLayout != null && viewId == mLeftLayout.getId())) {
			if (onTitleClickListener != null) {
				if (!onTitleClickListener.onLeftClick()) {
					sendKeyBackEvent();
				}
			}else {
				sendKeyBackEvent();
			}
		} else if (mRightBtn1 != null && viewId == mRightBtn1.getId()) {
			// 标题右边按钮1点击
			if (onTitleClickListener != null) {
				onTitleClickListener.onRightClick1();
			}
		} else if (mRightBtn2 != null && viewId == mRightBtn2.getId()) {
			// 标题右边按钮2点击
			if (onTitleClickListener != null) {
				onTitleClickListener.onRightClick2();
			}
		}else if (mTitleTextView != null && viewId == mTitleTextView.getId()) {
			// 标题点击，调试模式下切换挡板数据开关
			if (AppConfig.debugEnabled) {
				AppConfig.templateDataEnabled = !AppConfig.templateDataEnabled;
				if (context instanceof BaseActivity) {
					((BaseActivity)context).showToast(AppConfig.templateDataEnabled?"关闭挡板数据开关":"打开挡板数据开关");
				}
			}
		}
	}

	/**
	 * Calls the activity's onKeyDown directly with a BACK key-down event built here. Nothing
	 * happens when getContext() is not a BaseActivity.
	 */
	private void sendKeyBackEvent(){
		Context context = getContext();
		if (context instanceof BaseActivity) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK);
			((BaseActivity)context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
		}
	}
	
	
	/**
     * 获取标题点击监听
     */
    public OnTitleClickListener getOnTitleClickListener() {
        return onTitleClickListener;
    }

    public void setOnTitleClickListener(
            OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }
    /**
     * 
     * 标题栏监听
     * <p>
     */
    public interface OnTitleClickListener {
		
		/**
		 * 左边按钮点击
		 */
		boolean onLeftClick();
		
		/**
		 * 右边第一个按钮点击
		 */
		void onRightClick1();
		
		/**
		 * 右边第二个按钮点击
		 */
		void onRightClick2();
		
	}
	
    /**
     * Selects the kind of button that showRightButton and showRight2Button create.
     */
    public enum ButtonStyle {
    	icon, text
    }
    
    /**
     * 设置标题栏背景
     * @param resid
     */
    public void setBackground(int resid) {
		this.setBackgroundColor(getResources().getColor(resid));
	}
    
    /**
     * 设置标题栏背景透明
     * @param isClearSharp 是否同时设置右边第二个按钮背景透明
     */
    public void setTransprantBackground(boolean isClearSharp) {
		this.setBackgroundResource(R.color.transparent);
        mLeftBtn.setBackgroundResource(R.color.transparent);
        mRightBtn1.setBackgroundResource(R.color.transparent);
        if (isClearSharp) {
           mRightBtn2.setBackgroundResource(R.color.transparent);
		}
	}

}
