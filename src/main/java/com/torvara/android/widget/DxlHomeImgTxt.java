/*
 * Builds a home-page tile from one DxlImageLayout and one TextView inside a RelativeLayout, placed
 * by a text-position code. The XML constructors read text, image, sizes, position, margins and
 * gravity from styled attributes by index; the plain constructor leaves them at zero defaults.
 * initView then sets the text and image, builds the image options, creates layout params from the
 * stored sizes and calls initLayoutOrientation. That method removes all children, turns the
 * position code into margins, and adds the image first and the text second. Margin and param
 * setters only store values, so a caller must call initLayoutOrientation again before they show.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.AppAttrs;
import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 首页 图文组合型控件
 */
public class DxlHomeImgTxt extends RelativeLayout {

    /**
     * HORIZONTAL and VERTICAL share values with TxtLeft and the zero default but are a separate
     * set of codes.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Text-position codes read from attribute 6 and handled by initLayoutOrientation; any other
     * value falls to its default branch.
     */
    public static final int TxtLeft = 1;
    public static final int TxtTop = 2;
    public static final int TxtRight = 3;
    public static final int TxtBottom = 4;
    public static final int TxtCenter = 5;
    public static final int TxtBottomCenter = 6;
    /**
     * 布局方式
     */
    private int txtOrientation = TxtCenter;
    private Context mContext;
    private String imgPath;
    private String textValue;
    private float txtW;
    private float txtH;
    private float imgW;
    private float imgH;
    private int txtId;
    private int imgId;
    /**
     * 文本位置
     */
    private int txtGravity;
    /**
     * initView always creates both params, so they are non-null after construction unless
     * setTxtParams passes null.
     */
    RelativeLayout.LayoutParams imgParams;

    RelativeLayout.LayoutParams txtParams;
    private TextView mTextView;
    private DxlImageLayout mImageView;
    private float txtMarginLeft;
    private float txtMarginTop;

    private float txtMarginRight;
    private float txtMarginBottom;

    private float imgMarginLeft;
    private float imgMarginTop;

    private float imgMarginRight;
    private float imgMarginBottom;
    private DisplayImageOptions imageOptions = null;
    /**
     * Drawable shown by the failure callback; initView and each displayImg(url, ...) call
     * overwrite it, so a failure shows the most recently set value.
     */
    private int imageLoadFailRes = R.drawable.icon_main_ph;
    private DxlImageLayout.ImageLoadingCallbackAdapter imageLoadingListener = new DxlImageLayout.ImageLoadingCallbackAdapter() {
        @Override
        public void onLoadingFailed(String url, DxlImageLayout view, DxlImageLayout.LoadError loadError) {
            super.onLoadingFailed(url, view, loadError);
            // Replaces whatever the options showed on failure with imageLoadFailRes and stops the
            // loading indicator.
            view.getImageView().setImageResource(imageLoadFailRes);
            view.stopLoading();
        }

    };

    /**
     * Skips the attributes, so sizes, margins, txtId and imgId stay 0 and txtOrientation stays
     * TxtCenter; initView then makes 0-by-0 params for both children.
     */
    public DxlHomeImgTxt(Context context) {
        super(context);
        mContext = context;
        mTextView = new TextView(mContext);
        mImageView = new DxlImageLayout(mContext);
        mImageView.setLoadingBackground(null);
        mImageView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        initView(context);
    }

    public DxlHomeImgTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initFromAttr(context, attrs);
        initView(context);
    }

    public DxlHomeImgTxt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initFromAttr(context, attrs);
        initView(context);

    }

    private void initFromAttr(Context context, AttributeSet attrs) {
        mTextView = new TextView(mContext);
        mImageView = new DxlImageLayout(mContext);
        mImageView.setLoadingBackground(null);
        mImageView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        if (attrs != null) {
            // Values are read by position in the styleable array, so these indexes must keep
            // matching its order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.StyleableAttrs.DxlHomeImgTxt);
            textValue = typedArray.getString(0);
            imgPath = typedArray.getString(1);
            txtW = typedArray.getDimension(2, LayoutParams.WRAP_CONTENT);
            txtH = typedArray.getDimension(3, LayoutParams.WRAP_CONTENT);
            imgW = typedArray.getDimension(4, LayoutParams.MATCH_PARENT);
            imgH = typedArray.getDimension(5, LayoutParams.MATCH_PARENT);
            // With no text resource set, txtId falls back to R.string.about_us, so initView shows
            // that string unless textValue is non-empty.
            txtId = typedArray.getResourceId(7, R.string.about_us);
            // -1 means no image resource; initView loads one only when imgId is greater than 0.
            imgId = typedArray.getResourceId(8, -1);
            txtOrientation = typedArray.getInteger(6, TxtCenter);

            txtMarginLeft = typedArray.getDimension(9, 0f);
            txtMarginTop = typedArray.getDimension(10, 0f);
            txtMarginRight = typedArray.getDimension(11, 0f);
            txtMarginBottom = typedArray.getDimension(12, 0f);
            imgMarginLeft = typedArray.getDimension(13, 0f);
            imgMarginTop = typedArray.getDimension(14, 0f);
            imgMarginRight = typedArray.getDimension(15, 0f);
            imgMarginBottom = typedArray.getDimension(16, 0f);
            txtGravity = typedArray.getInteger(17, 0);
            typedArray.recycle();
            // Gravity is applied only when attributes were given; otherwise the TextView keeps its
            // own default.
            mTextView.setGravity(txtGravity);
        }
    }

    public void initView(Context context) {
        // Inline text from the attribute wins and is parsed as HTML; the string resource is used
        // only when it is empty.
        if (!TextUtils.isEmpty(textValue)) {
            mTextView.setText(Html.fromHtml(textValue));
        } else {
            if (txtId > 0) {
                mTextView.setText(txtId);
            }
        }

        if (!TextUtils.isEmpty(imgPath)) {
            mImageView.displayImage(imgPath);
        } else {
            if (imgId > 0) {
                // displayImage("") is called first and the drawable resource is set after it, so
                // the resource is the last image assigned.
                mImageView.displayImage("");
                mImageView.getImageView().setImageResource(imgId);
            }
        }

        // Overwrites the field's initial value, so until displayImg(url, ...) is called the
        // failure callback uses this placeholder.
        imageLoadFailRes = R.drawable.icon_search_placeholder;
        imageOptions = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(imageLoadFailRes)
                .showImageForEmptyUri(imageLoadFailRes)
                .showImageOnFail(imageLoadFailRes)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // These params replace any earlier ones; the stored float sizes are truncated to int, and
        // WRAP_CONTENT or MATCH_PARENT pass through as their constants.
        initTxtLayoutParams(txtW, txtH);
        initImgLayoutParams(imgW, imgH);
        initLayoutOrientation(txtOrientation);
    }

    public void setLineSpacing(float add, float mult) {
        mTextView.setLineSpacing(add, mult);
    }
    public void setImagesetScaleType(ImageView.ScaleType scaleType) {
        mImageView.getImageView().setScaleType(scaleType);
    }

    /**
     * A String argument takes this overload and is parsed as HTML; other CharSequence values go to
     * the next overload and are set as they are.
     */
    public void setTxtValue(String txt) {
        mTextView.setText(Html.fromHtml(txt));
    }

    public void setTxtValue(CharSequence txt) {
        mTextView.setText(txt);
    }

    public void setTxtValue(int txtId) {
        mTextView.setText(txtId);
    }

    /**
     * Sets a local drawable the same way initView does for imgId.
     */
    public void displayImg(int ImgId) {
        mImageView.displayImage("");
        mImageView.getImageView().setImageResource(ImgId);
    }

    public void displayImg(String url) {
        displayImg(url,R.drawable.dxl_home_icon_moren);
    }

    /**
     * Stores the fallback before loading starts so the failure callback can read it; the options
     * themselves still carry the placeholder chosen in initView.
     */
    public void displayImg(String url,int defaultImg){
        imageLoadFailRes = defaultImg;
        mImageView.displayImage(url, imageLoadingListener, null, imageOptions);
    }

    /**
     * Returns the text's gravity, not the container's gravity set through setGravity.
     */
    @Override
    public int getGravity() {
        return txtGravity;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }

    /**
     * Updates both the stored value and the live TextView.
     */
    public void setTxtGravity(int gravity) {
        this.txtGravity = gravity;
        if (mTextView != null) {
            mTextView.setGravity(this.txtGravity);
        }
    }

    /**
     * Only builds params; they take effect on the next initLayoutOrientation call.
     */
    public void initTxtLayoutParams(float w, float h) {
        txtParams = new RelativeLayout.LayoutParams((int) w, (int) h);
    }

    public void initImgLayoutParams(float w, float h) {
        imgParams = new RelativeLayout.LayoutParams((int) w, (int) h);
    }


    /**
     * Can be called again to apply new margins or params; it removes both children and adds them
     * back.
     */
    public void initLayoutOrientation(int orientation) {
        removeAllViews();
        // Fallback sizes used only when a params field has been set to null.
        if (txtParams == null) {
            txtParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (imgParams == null) {
            imgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        switch (orientation) {
            case TxtLeft: //文本在图片左侧
                txtParams.setMargins((int) txtMarginLeft, (int) txtMarginTop, (int) txtMarginRight, (int) txtMarginBottom);
                // The image's left margin skips past the text's width and both text side margins.
                // Example: text width 100, text margins 10 and 10, image left margin 5 give 125.
                // The sum uses the raw width field, so it matches the text's real width only when
                // an exact pixel size was given.
                imgParams.setMargins(txtParams.width + (int) imgMarginLeft + (int) txtMarginLeft + (int) txtMarginRight,
                        (int) imgMarginTop, (int) imgMarginRight, (int) imgMarginBottom);
                break;
            case TxtRight: //文本在图片右侧
                imgParams.setMargins((int) imgMarginLeft, (int) imgMarginTop, (int) imgMarginRight, (int) imgMarginBottom);
                // Mirror of TxtLeft: the text's left margin skips the image's width and both image
                // side margins.
                txtParams.setMargins(imgParams.width + (int) txtMarginLeft + (int) imgMarginLeft + (int) imgMarginRight,
                        (int) txtMarginTop, (int) txtMarginRight, (int) txtMarginBottom);
                break;
            case TxtTop: //文本在图片上方
                txtParams.setMargins((int) txtMarginLeft, (int) txtMarginTop, (int) txtMarginRight, (int) txtMarginBottom);
                // The image's top margin skips the text's height plus both text vertical margins,
                // placing it under the text.
                imgParams.setMargins((int) imgMarginLeft, txtParams.height + (int) imgMarginTop + (int) txtMarginTop + (int)txtMarginBottom,
                        (int) imgMarginRight, (int) imgMarginBottom);
                break;
            case TxtBottom://文本在图片下方
                imgParams.setMargins((int) imgMarginLeft, (int) imgMarginTop, (int) imgMarginRight, (int) imgMarginBottom);
                // The text's top margin skips the image's height plus both image vertical margins.
                txtParams.setMargins((int) txtMarginLeft, imgParams.height + (int) txtMarginTop + (int) imgMarginTop + (int) imgMarginBottom,
                        (int) txtMarginRight, (int) txtMarginBottom);
                break;
            case TxtCenter://文本与图片重叠
                imgParams.setMargins((int) imgMarginLeft, (int) imgMarginTop, (int) imgMarginRight, (int) imgMarginBottom);
                txtParams.setMargins((int) txtMarginLeft, (int) txtMarginTop, (int) txtMarginRight, (int) txtMarginBottom);
                break;
            case TxtBottomCenter: //文本在图片下方，居中
                // Horizontal image margins are forced to 0 and the image is centered horizontally;
                // the text top offset is worked out as in TxtBottom.
                imgParams.setMargins(0, (int) imgMarginTop, 0, (int) imgMarginBottom);
                imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                txtParams.setMargins((int) txtMarginLeft, imgParams.height + (int) txtMarginTop + (int) imgMarginTop + (int) imgMarginBottom,
                        (int) txtMarginRight, (int) txtMarginBottom);
                break;
            // Same margins as TxtCenter, without offsets, so the two children overlap.
            default:
                txtParams.setMargins((int) txtMarginLeft, (int) txtMarginTop, (int) txtMarginRight, (int) txtMarginBottom);
                imgParams.setMargins((int) imgMarginLeft, (int) imgMarginTop, (int) imgMarginRight, (int) imgMarginBottom);
                break;
        }

        // The text is added after the image, so where they overlap the text draws on top.
        addView(mImageView, imgParams);
        addView(mTextView, txtParams);
    }

    /**
     * Stored only; call initLayoutOrientation to apply them.
     */
    public void setTxtMargin(float txtMarginLeft, float txtMarginTop, float txtMarginRight, float txtMarginBottom) {
        this.txtMarginLeft = txtMarginLeft;
        this.txtMarginTop = txtMarginTop;
        this.txtMarginRight = txtMarginRight;
        this.txtMarginBottom = txtMarginBottom;
    }

    /**
     * Stored only; call initLayoutOrientation to apply them.
     */
    public void setImgMargin(float imgMarginLeft, float imgMarginTop, float imgMarginRight, float imgMarginBottom) {
        this.imgMarginLeft = imgMarginLeft;
        this.imgMarginTop = imgMarginTop;
        this.imgMarginRight = imgMarginRight;
        this.imgMarginBottom = imgMarginBottom;
    }

    public void setImgScaleType(ImageView.ScaleType scaleType){
        // Unlike setImagesetScaleType, a null scale type is ignored here.
        if(scaleType != null){
            mImageView.getImageView().setScaleType(scaleType);
        }
    }

    public LayoutParams getTxtParams() {
        return txtParams;
    }

    /**
     * Replaces the stored text params without re-laying out; a null value makes
     * initLayoutOrientation fall back to MATCH_PARENT by WRAP_CONTENT.
     */
    public void setTxtParams(LayoutParams txtParams) {
        this.txtParams = txtParams;
    }


}
