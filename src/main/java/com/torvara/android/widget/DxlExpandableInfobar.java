/*
 * Builds a tappable row from a layout: a title, an optional value, an icon, a unit, a divider, top
 * and bottom lines and an arrow, with a detail section below. initFromAttr inflates the layout,
 * finds the child views, wires one click listener to the title and detail sections and reads the
 * XML attributes into fields. initView then applies those fields to visibility and text, so it
 * must run second. Later calls change the views directly. showDetail and hideDetail switch the
 * detail section and the arrow image, both gated by the shared bShowArraw flag.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.AppAttrs.StyleableAttrs;

public class DxlExpandableInfobar extends RelativeLayout {

    private Context mContext;

    /**
     * Serves as the default for both the title and the value appearance when attributes are
     * missing.
     */
    private static final int DEFAULT_TITLE_STYLE = R.style.text_14_333333;

    private RelativeLayout mTitleLayout;
    private RelativeLayout mDetailLayout;

    private String nTitleStr;
    private int nTitleStyleId;
    private String nValueStr;
    private int nValueStyleId;
    private Drawable mIconDrawable;
    private boolean bShowDividerView;
    private boolean bShowTopLine;
    private boolean bShowBottomLine;
    private boolean bShowArraw;
    /**
     * While true, a title click toggles the detail section.
     */
    private boolean bClickToShowDetail;

    private View mIconView;
    private TextView mTitleText;
    private TextView mValueText;
    // 数字表示数量
    private TextView mNumLabel;
    // 新消息标记
    protected TextView mNewLabel;

    private View mLeftArraw;
    private View mTopLine;
    private View mBottomLine;
    private View mDivider;
    private TextView mUnitView;

    private String nUnit;

    private OnInfobarClickListener onInfobarClickListener;

    public interface OnInfobarClickListener {
        public void onTitleClick();

        public void onDetailClick();
    }

    public DxlExpandableInfobar(Context context) {
        this(context, null);
    }

    public DxlExpandableInfobar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initFromAttr(context, attrs);
        initView(context);
    }

    private void initFromAttr(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_expandable_infobar, this);

        mIconView = findViewById(R.id.infobar_icon);
        mNewLabel = (TextView) findViewById(R.id.new_msg_icon);
        mNumLabel = (TextView) findViewById(R.id.num);
        mTitleText = (TextView) findViewById(R.id.title);
        mValueText = (TextView) findViewById(R.id.value);
        mDivider = findViewById(R.id.devider);
        mTopLine = findViewById(R.id.top_line);
        mBottomLine = findViewById(R.id.bottom_line);
        mUnitView = (TextView) findViewById(R.id.unit);
        mLeftArraw = findViewById(R.id.icon_left_arrow);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mDetailLayout = (RelativeLayout) findViewById(R.id.detail_layout);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both sections and tells them apart by view id. A title click
                // toggles the detail only while bClickToShowDetail is true. It still reports
                // onTitleClick to a set listener in every case.
                switch (view.getId()) {
                    case R.id.title_layout:
                        // 允许点击展开时，切换详情的显示
                        if (bClickToShowDetail) {
                            if (mDetailLayout.getVisibility() == View.VISIBLE) {
                                hideDetail();
                            } else {
                                showDetail();
                            }
                        }
                        if (onInfobarClickListener != null) {
                            onInfobarClickListener.onTitleClick();
                        }
                        break;
                    case R.id.detail_layout:
                        if (onInfobarClickListener != null) {
                            onInfobarClickListener.onDetailClick();
                        }
                        break;
                }
            }
        };
        mTitleLayout.setOnClickListener(clickListener);
        mDetailLayout.setOnClickListener(clickListener);

        // get attrs
        TypedArray typedArray = null;

        if (attrs != null) {
            // Values are read by position in the StyleableAttrs array. The arrow defaults to
            // shown; the divider and both lines default to hidden.
            typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DxlExpandableInfoBar);

            nTitleStr = (typedArray.getString(0));
            nTitleStyleId = typedArray.getResourceId(1, DEFAULT_TITLE_STYLE);
            mIconDrawable = (typedArray.getDrawable(8));
            nValueStr = (typedArray.getString(2));
            nValueStyleId = typedArray.getResourceId(3, DEFAULT_TITLE_STYLE);
            bShowDividerView = typedArray.getBoolean(9, false);
            bShowTopLine = typedArray.getBoolean(10, false);
            bShowBottomLine = typedArray.getBoolean(11, false);
            bShowArraw = typedArray.getBoolean(13, true);

            nUnit = typedArray.getString(12);
            typedArray.recycle();
        } else {
            nTitleStyleId = DEFAULT_TITLE_STYLE;
            nValueStyleId = DEFAULT_TITLE_STYLE;
        }
    }

    private void initView(Context context) {
        mTitleText.setText(nTitleStr);
        mTitleText.setTextAppearance(context, nTitleStyleId);
        // A null or empty value hides the value text entirely instead of showing it blank.
        if (!TextUtils.isEmpty(nValueStr)) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setText(nValueStr);
        } else {
            mValueText.setVisibility(View.GONE);
        }
        mValueText.setTextAppearance(context, nValueStyleId);

        // The drawable becomes the icon view's background; with no drawable the icon is GONE.
        if (mIconDrawable != null) {
            mIconView.setVisibility(VISIBLE);
            mIconView.setBackgroundDrawable(mIconDrawable);
        } else {
            mIconView.setVisibility(GONE);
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
        // bShowArraw set here also decides later whether showDetail and hideDetail touch the
        // arrow.
        if (bShowArraw) {
            mLeftArraw.setVisibility(View.VISIBLE);
        } else {
            mLeftArraw.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(nUnit)) {
            mUnitView.setVisibility(View.VISIBLE);
            mUnitView.setText(nUnit);
        } else {
            mUnitView.setVisibility(View.GONE);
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

    public void showLabelIcon() {
        if (mIconView != null) {
            mIconView.setVisibility(VISIBLE);
        }
    }

    public void hideLabelIcon() {
        if (mIconView != null) {
            mIconView.setVisibility(GONE);
        }
    }

    /**
     * A null icon makes the view INVISIBLE, which keeps its space in the layout, whereas
     * hideLabelIcon uses GONE.
     */
    public void setTitleIcon(Drawable icon) {
        if (icon == null) {
            mIconView.setVisibility(INVISIBLE);
        } else {
            mIconView.setBackgroundDrawable(icon);
            mIconView.setVisibility(VISIBLE);
        }
    }

    public void setTitleIcon(int resId) {
        setTitleIcon(mContext.getResources().getDrawable(resId));
    }

    public void setTitleName(String title) {
        mTitleText.setText(title);
    }

    public void setTitleName(int stringId){
        setTitleName(getResources().getString(stringId));
    }

    public void setTitleAppreance(int style) {
        mTitleText.setTextAppearance(mContext, style);
    }

    public void setValueName(String text) {
        if (!TextUtils.isEmpty(text)) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setText(text);
        } else {
            mValueText.setVisibility(View.GONE);
        }
    }

    /**
     * -1 hides the value. Any other id must be a string resource, or getString throws.
     */
    public void setValueName(int stringId) {
        if (stringId != -1) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setText(getResources().getString(stringId));
        } else {
            mValueText.setVisibility(View.GONE);
        }
    }

    /**
     * -1 hides the value. Any other style also makes the value visible, even when its text is
     * empty.
     */
    public void setValueAppreance(int style) {
        if (style != -1) {
            mValueText.setVisibility(View.VISIBLE);
            mValueText.setTextAppearance(mContext, style);
        } else {
            mValueText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void setBackground(int resid) {
        setBackgroundResource(resid);
    }

    /**
     * Setting the text also shows the label; setNumLabel does the same for the count label.
     */
    public void setNewLabel(String newLabel) {
        mNewLabel.setText(newLabel);
        showNewLabel();
    }

    public void setNewLabel(int newLabelId) {
        mNewLabel.setText(newLabelId);
        showNewLabel();
    }

    public void showNewLabel() {
        mNewLabel.setVisibility(VISIBLE);
    }

    public void hideNewLabel() {
        mNewLabel.setVisibility(GONE);
    }

    public void setNumLabel(String numLabel) {
        mNumLabel.setText(numLabel);
        showNumLabel();
    }

    public void setNumLabel(int numLabelId) {
        mNumLabel.setText(numLabelId);
        showNumLabel();
    }

    public void showNumLabel() {
        mNumLabel.setVisibility(VISIBLE);
    }

    public void hideNumLabel() {
        mNumLabel.setVisibility(GONE);
    }

    /**
     * Shows the arrow whatever bShowArraw holds, without changing the flag.
     */
    public void showDownArraw() {
        mLeftArraw.setVisibility(View.VISIBLE);
        mLeftArraw.setBackgroundResource(R.drawable.icon_down_arraw_small);
    }

    public void showUpArraw() {
        mLeftArraw.setVisibility(View.VISIBLE);
        mLeftArraw.setBackgroundResource(R.drawable.icon_up_arraw_small);
    }

    /**
     * Clearing bShowArraw stops later showDetail and hideDetail calls from bringing the arrow
     * back.
     */
    public void hideLeftArraw() {
        bShowArraw = false;
        mLeftArraw.setVisibility(View.GONE);
    }

    /**
     * The down arrow marks the expanded state and the up arrow the collapsed one. The arrow
     * changes only while bShowArraw is true.
     */
    public void showDetail() {
        if (bShowArraw) {
            showDownArraw();
        }
        mDetailLayout.setVisibility(View.VISIBLE);
    }

    public void hideDetail() {
        if (bShowArraw) {
            showUpArraw();
        }
        mDetailLayout.setVisibility(View.GONE);
    }

}
