/*
 * Builds a floating help bubble: an image button laid over the left end of a horizontal panel that
 * holds a text line and a close button. setupView reads the attribute values that initView then
 * uses to build the children. Tapping the image or the text logs an analytics event and opens
 * BaseWebViewActivity with the target URL and title. The panel closes and reopens through paired
 * scale-and-fade animation sets. The listeners on the scale animations keep wBisPlayEnd and
 * wBisExpand, which expandTxtView and closeTxtView check so that they start an animation only when
 * the last one has finished and the panel is in the opposite state.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;

import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.PageId;

public class DxlAutoExpandView extends RelativeLayout {
    /**
     * 所选图片Id
     */
    private int wResponseImgId;

    /**
     * 文本内容
     */
    private int wContentSize;
    private String wContentTxt;
    private int wContentColor;
    private int wContentGravity;
    private int wContentHeight;
    private int wContentWidth;
    private int wContentBackground;
    /**
     * Alpha for the panel background drawable on the 0–255 scale: 204 is 80% opaque (204 / 255 =
     * 0.8).
     */
    private int wTxtAlpha = 204;

    /**
     * 动画时间
     */
    private Animation wCloseAlpha;
    private Animation wExpandAlpha;
    private Animation wExpandScal;
    private Animation wCloseScal;
    private AnimationSet wCloseAnim;
    private AnimationSet wExpandAnim;
    /**
     * Durations in milliseconds. Without attributes they stay 0, so the animations finish at once.
     */
    private int wAnimExpandTime;
    private int wAnimCloseTime;

    /**
     * Pixel sizes as read from attributes. The image width also sets the panel's left padding in
     * initView.
     */
    private int wImgBtnWidth;
    private int wImgBtnHeight;
    private int wCloseWidth;
    private int wCloseHeight;
    private int wCloseResId;

    /**
     * Extras for the web page opened on click. Only the URL comes from attributes; the title stays
     * null until setwTargetTitle is called.
     */
    private String wTargetUrl;
    private String wTargetTitle;


    private ImageButton wIbResponse;
    private ImageButton wIbClose;
    private TextView wTvContent;
    private LinearLayout wLlParent;

    private LinearLayout.LayoutParams wTvLayoutParams;
    private LinearLayout.LayoutParams wLlLayoutParams;
    private LinearLayout.LayoutParams wIcLayoutParams;
    private RelativeLayout.LayoutParams wIbLayoutParams;

    /**
     * Names sent to Analytics.onEvent on each click. They stay empty until setOnClickEvent
     * supplies them.
     */
    private String wServiceName = "";
    private String wEventName = "";
    private String wServiceSubName = "";

    /**
     * 动画是否播放完毕
     */
    private boolean wBisPlayEnd = true;
    /**
     * 文本是否展开
     */
    private boolean wBisExpand = true;

    /**
     * Direction for the next toggle in wOnTxtAnimListener. The close animation's start sets it
     * true, so the next toggle expands, and the expand animation's start sets it false.
     */
    private boolean wBisExpandAnim = false;


    /**
     * Passes null attributes, so setupView skips the attribute block. Every size, color, duration
     * and resource id then keeps its Java default of zero or null.
     */
    public DxlAutoExpandView(Context context) {
        super(context, null);
        setupView(context, null);
    }

    public DxlAutoExpandView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setupView(context, attrs);
    }

    public DxlAutoExpandView(Context context, AttributeSet attrs, int defStyle) {
        // The int defStyle is passed on as defStyleAttr, with defStyleRes 0.
        super(context, attrs, defStyle, 0);
        setupView(context, attrs);
    }

    public DxlAutoExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context, attrs);
    }

    /**
     * The fields must be read here before initView runs, because initView builds the children from
     * them.
     */
    private void setupView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray num = context.obtainStyledAttributes(attrs,
                    com.torvara.android.AppAttrs.StyleableAttrs.DxlAutoExpandView);
            // Attribute indexes: 0 URL, 1 image, 2 text, 3 text size, 4 color, 5 gravity, 6 and 7
            // durations, 8 and 9 text width and height, 10 panel background, 11 and 12 image size,
            // 13 close icon, 14 and 15 close size.
            wContentTxt = num.getString(2);
            wTargetUrl=num.getString(0);
            wResponseImgId = num.getResourceId(1, R.drawable.guwen);


            //文本参数
            wContentSize=num.getInteger(3,12);
            wContentColor = num.getColor(4, Color.rgb(51, 51, 51));
            wContentGravity = num.getInteger(5, 0x13);
            wAnimExpandTime = num.getInteger(6, 1000);
            wAnimCloseTime = num.getInteger(7, 1000);
            // getDimension returns pixels and returns the fallback unchanged, so the default width
            // is 1 pixel and the default height -2 equals LayoutParams.WRAP_CONTENT.
            wContentWidth = (int) num.getDimension(8, 1);
            wContentHeight = (int) num.getDimension(9, -2);
            wContentBackground = num.getResourceId(10, 0);

            //图片参数
            wImgBtnWidth = (int) num.getDimension(11, 30);
            wImgBtnHeight = (int) num.getDimension(12, 30);

            //关闭按钮参数
            wCloseWidth=(int) num.getDimension(14,DensityUtil.dpToPx(getContext(),20));
            wCloseHeight=(int) num.getDimension(15,DensityUtil.dpToPx(getContext(),20));
            wCloseResId=num.getResourceId(13,R.drawable.icon_chat_close);
            // Recycled once every value has been copied out; the TypedArray must not be read after
            // this.
            num.recycle();
        }

        //拉伸放大效果
        wExpandScal = new ScaleAnimation(0.0f, 1.0f, 0.5f, 1.0f);
        wCloseScal = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.5f);
        wExpandScal.setDuration(wAnimExpandTime);
        // Fill-after keeps the last frame, so a closed panel stays shrunk until the next expand
        // starts again from its first frame.
        wExpandScal.setFillAfter(true);
        wCloseScal.setDuration(wAnimCloseTime);
        wCloseScal.setFillAfter(true);
        // The listeners that drive wBisPlayEnd, wBisExpand and wBisExpandAnim are attached to the
        // scale animations, not to the sets.
        wExpandScal.setAnimationListener(wExpandAnimListener);
        wCloseScal.setAnimationListener(wCloseAnimListener);

        //文字逐现动画
        wExpandAlpha = new AlphaAnimation(0.0f, 1.0f);
        wCloseAlpha = new AlphaAnimation(1.0f, 0.0f);
        wExpandAlpha.setDuration(wAnimExpandTime);
        wExpandAlpha.setFillAfter(true);
        wCloseAlpha.setDuration(wAnimCloseTime);
        wCloseAlpha.setFillAfter(true);
        // AnimationSet(false) lets each child keep its own interpolator. The scale and the fade in
        // each set share one duration, so they run together.
        wExpandAnim = new AnimationSet(false);
        wCloseAnim = new AnimationSet(false);
        wExpandAnim.addAnimation(wExpandAlpha);
        wExpandAnim.addAnimation(wExpandScal);
        wCloseAnim.addAnimation(wCloseScal);
        wCloseAnim.addAnimation(wCloseAlpha);
        initView(context);
    }

    private void initView(Context context) {
        this.setBackgroundResource(0);
        wIbResponse = new ImageButton(context);
        wLlParent = new LinearLayout(context);
        wIbClose = new ImageButton(context);
        wTvContent = new TextView(context);
        wIbLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wLlLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wIcLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Transparent backgrounds, so only the resources set further down show; the panel's own
        // background is replaced by wContentBackground.
        wIbClose.setBackgroundColor(0);
        wLlParent.setBackgroundColor(0);
        wIbResponse.setBackgroundColor(0);

        setGravity(Gravity.CENTER_VERTICAL);
        wLlParent.setGravity(Gravity.CENTER_VERTICAL);
        wLlParent.setOrientation(LinearLayout.HORIZONTAL);
        wIcLayoutParams.width = wCloseWidth;
        wIcLayoutParams.height =wCloseHeight;
        // Left padding of the image width plus 30 pixels keeps the text clear of the image button.
        // For example, a 30-pixel image gives 60 pixels of padding.
        wLlParent.setPadding(wImgBtnWidth + 30, 0, 13, 0);

        wTvLayoutParams.width = wContentWidth;
        wTvLayoutParams.height = wContentHeight;
        // Weight 1 gives the text the panel's spare width and pushes the close button to the right
        // end.
        wTvLayoutParams.weight = 1;
        wLlParent.addView(wTvContent, wTvLayoutParams);
        wLlParent.addView(wIbClose,wIcLayoutParams);

        // The panel is added before the image button, so RelativeLayout draws the image on top
        // where both sit at the top-left.
        addView(wLlParent, wLlLayoutParams);
        addView(wIbResponse, wIbLayoutParams);
        wLlParent.setBackgroundResource(wContentBackground);
        wIbResponse.setBackgroundResource(wResponseImgId);
        wIbResponse.setOnClickListener(wOnClickListener);
        // The size is set after addView, but the params object is the same one, so these values
        // apply when layout runs.
        wIbLayoutParams.width = wImgBtnWidth;
        wIbLayoutParams.height = wImgBtnHeight;
        wTvContent.setText(wContentTxt);
        wTvContent.setTextSize(wContentSize);
        wTvContent.setTextColor(wContentColor);
        wTvContent.setGravity(wContentGravity);
        wTvContent.setOnClickListener(wOnClickListener);
        wIbClose.setBackgroundResource(wCloseResId);
        wIbClose.setOnClickListener(wOnCloseTxtListener);

        // Without a content background resource there is no drawable to make translucent
        Drawable dr = wLlParent.getBackground();
        if (dr != null) {
            dr.setAlpha(wTxtAlpha);
            wLlParent.setBackgroundDrawable(dr);
        }
    }

    /**
     * Stores the names sent with each click; passing null replaces the empty defaults with null.
     */
    public void setOnClickEvent(String wServiceName, String wEventName,String wServiceSubName) {
        this.wServiceName = wServiceName;
        this.wEventName = wEventName;
        this.wServiceSubName=wServiceSubName;
    }

    /**
     * Shared by the image button and the text; setOnClickListener replaces it.
     */
    private DebouncedClickListener wOnClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
           onMyselfClick();
        }
    };

    private DebouncedClickListener wOnTxtAnimListener=new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            if(wBisPlayEnd) {
                if (wBisExpandAnim) {
                    wLlParent.startAnimation(wExpandAnim);
                } else {
                    wLlParent.startAnimation(wCloseAnim);
                }
            }
        }
    };

    public DebouncedClickListener getOnClickListener() {
        return wOnClickListener;
    }

    /**
     * Overloads View.setOnClickListener for DebouncedClickListener only. It rewires the image
     * button and the text, not this layout, and the new listener takes the place of the
     * analytics-and-web-page behaviour.
     */
    public void setOnClickListener(DebouncedClickListener wOnClickListener) {
        this.wOnClickListener = wOnClickListener;
        wIbResponse.setOnClickListener(wOnClickListener);
        wTvContent.setOnClickListener(wOnClickListener);
    }

    /**
     * The expand start makes the panel visible before the first frame and marks an animation as
     * running; the end records the expanded state.
     */
    private Animation.AnimationListener wExpandAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            wLlParent.setVisibility(View.VISIBLE);
            wBisExpandAnim = false;
            wBisPlayEnd = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            wBisPlayEnd = true;
            wBisExpand = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The close end hides both the panel and this whole view, so expandTxtView has to make both
     * visible again.
     */
    private Animation.AnimationListener wCloseAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            wBisExpandAnim = true;
            wBisPlayEnd = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            wBisPlayEnd = true;
            wBisExpand = false;
            wLlParent.setVisibility(View.GONE);
            DxlAutoExpandView.this.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Starts closing without checking wBisPlayEnd or wBisExpand, unlike closeTxtView.
     */
    private DebouncedClickListener wOnCloseTxtListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
                wLlParent.startAnimation(wCloseAnim);
        }
    };

    /**
     * Expands only when no animation is running and the panel is closed. Both this view and the
     * panel are made visible first because the close animation leaves them GONE.
     */
    public void expandTxtView() {
        if (wBisPlayEnd&&!wBisExpand) {
                setVisibility(View.VISIBLE);
                wLlParent.setVisibility(View.VISIBLE);
                wLlParent.startAnimation(wExpandAnim);
        }

    }

    /**
     * Closes only when idle and expanded. wBisExpand starts true, so this works on a freshly built
     * view.
     */
    public void closeTxtView() {

        if(wBisPlayEnd&&wBisExpand){
            wLlParent.startAnimation(wCloseAnim);
        }
    }


    public int getAnimCloseTime() {
        return wAnimCloseTime;
    }

    /**
     * Both close children get the new duration so the scale and the fade still end together; the
     * change applies from the next close.
     */
    public void setAnimCloseTime(int wAnimCloseTime) {
        this.wAnimCloseTime = wAnimCloseTime;
        wCloseScal.setDuration(wAnimCloseTime);
        wCloseAlpha.setDuration(wAnimCloseTime);
    }

    public int getAnimExpandTime() {
        return wAnimExpandTime;
    }

    public void setAnimExpandTime(int wAnimExpandTime) {
        this.wAnimExpandTime = wAnimExpandTime;
        wExpandScal.setDuration(wAnimExpandTime);
        wExpandAlpha.setDuration(wAnimExpandTime);
    }

    public int getContentBackground() {
        return wContentBackground;
    }

    /**
     * The new background gets the same 204 alpha as in initView. With resource 0 there is no
     * drawable, and the alpha step is skipped.
     */
    public void setContentBackground(int wContentBackground) {
        this.wContentBackground = wContentBackground;
        wLlParent.setBackgroundResource(wContentBackground);
        Drawable dr = wLlParent.getBackground();
        if (dr != null) {
            dr.setAlpha(wTxtAlpha);
        }
    }

    public int getContentColor() {
        return wContentColor;
    }

    public void setContentColor(int wContentTxtColor) {
        this.wContentColor = wContentTxtColor;
        wTvContent.setTextColor(wContentTxtColor);
    }

    public int getContentGravity() {
        return wContentGravity;
    }

    public void setContentGravity(int wContentGravity) {
        this.wContentGravity = wContentGravity;
        wTvContent.setGravity(wContentGravity);
    }

    public int getContentHeight() {
        return wContentHeight;
    }

    /**
     * The argument is treated as dp and converted with DensityUtil.dpToPx for the layout params,
     * while the field and the getter keep the unconverted number. Sizes read from attributes are
     * already in pixels.
     */
    public void setContentHeight(int wContentTxtHeight) {
        this.wContentHeight = wContentTxtHeight;
        wTvLayoutParams.height = DensityUtil.dpToPx(this.getContext(), wContentHeight);
    }

    public int getContentSize() {
        return wContentSize;
    }

    /**
     * TextView.setTextSize(float) reads the number as sp.
     */
    public void setContentSize(int wContentSize) {
        this.wContentSize = wContentSize;
        wTvContent.setTextSize(wContentSize);
    }

    public String getContentTxt() {
        return wContentTxt;
    }

    public void setContentTxt(String wContentTxt) {
        this.wContentTxt = wContentTxt;
        wTvContent.setText(wContentTxt);
    }

    public int getContentWidth() {
        return wContentWidth;
    }

    public void setContentWidth(int wContentWidth) {
        this.wContentWidth = wContentWidth;
        wTvLayoutParams.width = DensityUtil.dpToPx(this.getContext(), wContentWidth);
    }

    public ImageButton getIbResponse() {
        return wIbResponse;
    }

    public void setImgBtnHeight(int wImgBtnHeight) {
        this.wImgBtnHeight = wImgBtnHeight;
        // Same dp handling as setContentHeight: the field keeps the raw number and the params get
        // the converted one.
        wIbLayoutParams.height = DensityUtil.dpToPx(this.getContext(), wImgBtnHeight);
    }

    public int getImgBtnWidth() {
        return wImgBtnWidth;
    }

    public void setImgBtnWidth(int wImgBtnWidth) {
        this.wImgBtnWidth = wImgBtnWidth;
        wIbLayoutParams.width = DensityUtil.dpToPx(this.getContext(), wImgBtnWidth);
    }

    public int getResponseImgId() {
        return wResponseImgId;
    }

    /**
     * Sets the button's image, which draws over the background resource given in initView rather
     * than replacing it.
     */
    public void setResponseImgId(int wResponseImgId) {
        this.wResponseImgId = wResponseImgId;
        wIbResponse.setImageResource(wResponseImgId);
    }

    public String getTargetUrl() {
        return wTargetUrl;
    }

    public void setTargetUrl(String wTargetUrl) {
        this.wTargetUrl = wTargetUrl;
    }

    public String getwTargetTitle() {
        return wTargetTitle;
    }

    public void setwTargetTitle(String wTargetTitle) {
        this.wTargetTitle = wTargetTitle;
    }

    /**
     * Sends the analytics event first, then starts BaseWebViewActivity with the URL, the title and
     * a StatModel for PageId.P_Helper_Games as extras. A null URL or title is passed through as
     * is.
     */
    private void onMyselfClick(){
        Analytics.onEvent(getContext(), wServiceName, wEventName, wServiceSubName);
        Intent MIntent = new Intent(getContext(), BaseWebViewActivity.class);
        MIntent.putExtra("url", wTargetUrl);
        MIntent.putExtra("title", wTargetTitle);
        MIntent.putExtra("statModel", new StatModel(PageId.P_Helper_Games));
        getContext().startActivity(MIntent);
    }
}
