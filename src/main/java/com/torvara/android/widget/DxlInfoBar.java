/*
 * Builds a single info row by inflating widget_infobar into this RelativeLayout, then styling its
 * title, value, icon, number label, new label, divider, top and bottom lines and arrows. Both
 * constructors lead to initFromAttr and then initView. initFromAttr inflates the layout, looks up
 * the child views and reads the styled attributes into fields. initView then applies those fields
 * to the children, so it depends on everything set before it. After construction the public
 * setters change the same child views directly, and the icon size setters share one cached
 * LayoutParams object with initView.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.AppAttrs.StyleableAttrs;

/**
 * 带标题、值、图标和标签的信息栏
 */
public class DxlInfoBar extends RelativeLayout {

    private TextView mTitleText;
    private TextView mValueText;
    private View mDivider;
    private View mTopLine;
    private View mBottomLine;
    private View mLeftArraw;
    private ImageView mIconView;
    private TextView mNumLabel;
    protected TextView mNewLabel;

    /**
     * Styles and texts read from XML. initView applies them once; the later setters neither read
     * nor update them.
     */
    private int nTitleStyleId;
    private String nTitleStr;
    private int nValueStyleId;
    private String nValueStr;

    private int nNumStyleId;

    private boolean bShowDividerView;
    private boolean bShowTopLine;
    private boolean bShowBottomLine;
    private boolean bShowLeftArraw;
    private Drawable mIconDrawable;
    /**
     * Max lines for the title. A value of 0 makes initView leave the title's layout-declared limit
     * in place.
     */
    private int showMaxLines;
    private float iconWidth;
    private float iconHeight;
    /**
     * Cached icon params. initView fills this when a custom size is given, or
     * setIconWidth/setIconHeight fill it on first use; all three change the same object.
     */
    private LayoutParams mIconLayoutParams;
    private View icon_right_arrow;

    private static final int DEFAULT_TITLE_STYLE = R.style.text_16_333333;
    private static final int DEFAULT_NUM_STYLE = R.style.text_16_ff608e;
    private Context mContext;
    
    public DxlInfoBar(Context context) {
        this(context, null);
    }

    /**
     * initFromAttr must run before initView, because initView dereferences the children that
     * initFromAttr finds.
     */
    public DxlInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initFromAttr(context, attrs);
        initView(context);
    }

    private void initFromAttr(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below search this widget.
        inflater.inflate(R.layout.widget_infobar, this);

        mIconView = (ImageView) findViewById(R.id.infobar_icon);
        mNewLabel = (TextView) findViewById(R.id.new_msg_icon);
        mNumLabel = (TextView) findViewById(R.id.num);
        mTitleText = (TextView) findViewById(R.id.title);
        mValueText = (TextView) findViewById(R.id.value);
        mDivider = findViewById(R.id.devider);
        mTopLine = findViewById(R.id.top_line);
        mBottomLine = findViewById(R.id.bottom_line);
        mLeftArraw = findViewById(R.id.icon_left_arrow);
        icon_right_arrow = findViewById(R.id.icon_right_arrow);

        // Without attributes, the texts and icon stay null, every flag stays false and
        // showMaxLines and the icon sizes stay 0. initView therefore hides the value, icon,
        // divider, lines and left arrow.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DxlInfoBar);

            // Indexes follow the order of StyleableAttrs.DxlInfoBar. A missing string yields null,
            // and a missing style falls back to the same defaults the else branch uses.
            nTitleStr = typedArray.getString(0);
            nTitleStyleId = typedArray.getResourceId(1,
                    R.style.text_16_333333);

            mIconDrawable = typedArray.getDrawable(5);

            nValueStr = typedArray.getString(2);
            nValueStyleId = typedArray.getResourceId(3,
                    R.style.text_16_333333);

            bShowDividerView = typedArray.getBoolean(6,
                    false);

            bShowTopLine = typedArray.getBoolean(7, false);

            bShowBottomLine = typedArray.getBoolean(8,
                    false);

            bShowLeftArraw = typedArray.getBoolean(10,
                    false);

            nNumStyleId = typedArray.getResourceId(4,
                    R.style.text_16_ff608e);

            // Defaults to 1 when the attribute is absent, so bars declared in XML get a
            // single-line title unless told otherwise.
            showMaxLines = typedArray.getInt(11, 1);

            iconWidth = typedArray.getDimension(12, 0);
            iconHeight = typedArray.getDimension(13, 0);
            typedArray.recycle();
        } else {
            nTitleStyleId = DEFAULT_TITLE_STYLE;
            nValueStyleId = DEFAULT_TITLE_STYLE;
            nNumStyleId = DEFAULT_NUM_STYLE;
        }
    }

    private void initView(Context context) {

        mTitleText.setText(nTitleStr);
        mTitleText.setTextAppearance(context, nTitleStyleId);

        mNumLabel.setTextAppearance(context, nNumStyleId);

        // Only positive counts are applied. With 0 (no attrs), the title keeps the limit from the
        // inflated layout.
        if (showMaxLines > 0)
            mTitleText.setMaxLines(showMaxLines);

        // isEmpty covers both null and "", so an absent value attribute hides the value view. The
        // value appearance below is applied in either case.
        if (!TextUtils.isEmpty(nValueStr)) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setText(nValueStr);

        } else {
            mValueText.setVisibility(View.GONE);
        }
        mValueText.setTextAppearance(context, nValueStyleId);

        if (mIconDrawable != null) {
            mIconView.setVisibility(VISIBLE);
            mIconView.setImageDrawable(mIconDrawable);
        } else {
            mIconView.setVisibility(GONE);
        }

        // Both sizes must exceed 1px to override the layout. For example, 24.6 by 24.6 becomes
        // 24x24 by truncation, while a width of 0 (absent attribute) keeps the XML size for both.
        if (iconWidth > 1 && iconHeight > 1) {
            // LayoutParams here is RelativeLayout.LayoutParams, so the icon's parent in the
            // inflated layout must produce that type.
            mIconLayoutParams = (LayoutParams) mIconView.getLayoutParams();
            mIconLayoutParams.width = (int) iconWidth;
            mIconLayoutParams.height = (int) iconHeight;
            mIconView.setLayoutParams(mIconLayoutParams);
        }

        if (bShowDividerView) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }

        if (bShowTopLine) {
            mTopLine.setVisibility(View.VISIBLE);
        } else {
            mTopLine.setVisibility(View.GONE);
        }

        if (bShowBottomLine) {
            mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mBottomLine.setVisibility(View.GONE);
        }

        if (bShowLeftArraw) {
            mLeftArraw.setVisibility(View.VISIBLE);
        } else {
            mLeftArraw.setVisibility(View.GONE);
        }
    }

    public void showDivider() {
        mDivider.setVisibility(View.VISIBLE);
    }

    public void hideDivider() {
        mDivider.setVisibility(View.GONE);
    }

    public void showTopline() {
        mTopLine.setVisibility(View.VISIBLE);
    }

    public void hideTopline() {
        mTopLine.setVisibility(View.GONE);
    }

    public void showBottomLine() {
        mBottomLine.setVisibility(View.VISIBLE);
    }

    public void hideBottomLine() {
        mBottomLine.setVisibility(View.GONE);
    }

    public float getIconHeight() {
        return iconHeight;
    }

    /**
     * Unlike initView, any value is applied, including 0 or negatives. The float is truncated to
     * whole pixels, and the stored width is not touched.
     */
    public void setIconHeight(float iconHeight) {
        this.iconHeight = iconHeight;
        if (mIconLayoutParams == null) {
            mIconLayoutParams = (LayoutParams) mIconView.getLayoutParams();
        }
        mIconLayoutParams.height = (int) this.iconHeight;
        mIconView.setLayoutParams(mIconLayoutParams);
    }

    public float getIconWidth() {
        return iconWidth;
    }

    /**
     * Mirrors setIconHeight for the width, using the same cached params object.
     */
    public void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
        if (mIconLayoutParams == null) {
            mIconLayoutParams = (LayoutParams) mIconView.getLayoutParams();
        }
        mIconLayoutParams.width = (int) this.iconWidth;
        mIconView.setLayoutParams(mIconLayoutParams);
    }

    public void showLabelIcon() {
        if (mIconView != null) {
            mIconView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLabelIcon() {
        if (mIconView != null) {
            mIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Set title icon
     * 
     * @param icon
     */
    public void setTitleIcon(Drawable icon) {
        // A null icon makes the view INVISIBLE, so it still takes its space. initView uses GONE
        // instead when no icon attribute exists.
        if (icon == null) {
            mIconView.setVisibility(View.INVISIBLE);
        } else {
            mIconView.setImageDrawable(icon);
            mIconView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setTitleIcon(int resId) {
        // Resolves the drawable through the context stored at construction, then delegates. An
        // unknown id fails in getDrawable before the view changes.
        Drawable drawable = mContext.getResources().getDrawable(resId);
        setTitleIcon(drawable);
    }

    /**
     * Set title name
     * 
     * 
     * @param name
     */
    public void setTitleName(String name) {
        mTitleText.setText(name);
    }

    /**
     * 设置标题的内容（可以为富文本）
     *  
     * @param title
     */
    public void setTitleName(CharSequence title) {
        mTitleText.setText(title);
    }
    
    public void setTitleName(int resId) {
        setTitleName(getResources().getString(resId));
    }

    public CharSequence getTitleName() {
        return mTitleText.getText();
    }

    public void setTitleAppreance(int resid) {
        // Replaces the title's text appearance. nTitleStyleId is not updated.
        mTitleText.setTextAppearance(mContext, resid);
    }

    /**
     * Set value text, show it if not empty, hide it otherwise
     * 
     * 
     * @param valueStr
     */
    public void setValueName(CharSequence valueStr) {
        // Same rule as initView: null or empty hides the view without clearing its old text, so
        // getValueName can still return the previous value.
        if (!TextUtils.isEmpty(valueStr)) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setText(valueStr);
        } else {
            mValueText.setVisibility(View.GONE);
        }
    }

    public CharSequence getValueName() {
        return mValueText.getText();
    }
    
    public void setValueName(int resId) {
        // Here -1 marks "no value"; any other id must be a valid string resource.
        if (resId != -1) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setText(getResources().getString(resId));
        } else {
            mValueText.setVisibility(View.GONE);
        }
    }

    public void setValueAppreance(int resId) {
        // Any style other than -1 makes the value visible even if its text is empty, unlike
        // setValueName.
        if (resId != -1) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setTextAppearance(mContext, resId);
        } else {
            mValueText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Delegates to setBackgroundDrawable. The int version below is a separate overload that
        // loads a drawable resource.
        setBackgroundDrawable(background);
    }
    
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Set new label text and show it
     * 
     * @param label
     */
    public void setNewLabel(CharSequence label) {
        // Each new-label setter also makes the label visible, so setting its text or background is
        // enough to show it.
        mNewLabel.setText(label);
        showNewLabel();
    }

    public void setNewLabel(int resId) {
        mNewLabel.setText(resId);
        showNewLabel();
    }

    public void setNewLabelBg(int resId) {
        mNewLabel.setBackgroundResource(resId);
        showNewLabel();
    }

    public void setNewLabelBgColor(int resId) {
        // The argument goes to setBackgroundColor, so it is treated as a color value, not looked
        // up as a resource.
        mNewLabel.setBackgroundColor(resId);
        showNewLabel();
    }

    public void showNewLabel() {
        mNewLabel.setVisibility(View.VISIBLE);
    }

    public void hideNewLabel() {
        mNewLabel.setVisibility(View.GONE);
    }

    public void setNumLabel(String textStr) {
        // Same pattern as the new label: setting the text also shows the number label.
        mNumLabel.setText(textStr);
        showNumLabel();
    }

    public void setNumLabel(int textId) {
        mNumLabel.setText(textId);
        showNumLabel();
    }

    public void showNumLabel() {
        mNumLabel.setVisibility(View.VISIBLE);
    }

    public void hideNumLabel() {
        mNumLabel.setVisibility(View.GONE);
    }

    public void showDownArraw() {
        // The left-arrow view shows its image through its background. Both arrow methods make it
        // visible and swap that drawable.
        mLeftArraw.setVisibility(View.VISIBLE);
        mLeftArraw.setBackgroundResource(R.drawable.icon_down_arraw_small);
    }
    
    public void showUpArraw() {
        mLeftArraw.setVisibility(View.VISIBLE);
        mLeftArraw.setBackgroundResource(R.drawable.icon_up_arraw_small);
    }

    public void hideLeftArraw() {
        mLeftArraw.setVisibility(View.GONE);
    }

    /**
     * 获取为主文字的最大行数
     * 
     * @return int
     */
    public int getShowMaxLines() {
        // Returns the count last set, or the one read at construction, which is 0 without attrs.
        return showMaxLines;
    }

    /**
     * 设置为主文字的最大行数
     * 
     * @param maxLines
     */
    public void setShowMaxLines(int maxLines) {
        showMaxLines = maxLines;
        // Unlike initView, the count is applied without the positive check.
        mTitleText.setMaxLines(maxLines);
    }

    /**
     * Set title padding.
     *  
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTitlePadding(int left, int top, int right, int bottom) {
        mTitleText.setPadding(left, top, right, bottom);
    }
    
    /**
     * Set visibility of the right arrow of infobar.
     * 
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setRightArrowVisibility(int visibility) {
        icon_right_arrow.setVisibility(visibility);
    }
}
