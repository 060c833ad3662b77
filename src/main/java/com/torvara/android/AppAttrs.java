/*
 * Exposes the generated R.styleable arrays of the app's custom widgets through one nested holder,
 * so view code can pass AppAttrs.StyleableAttrs entries to obtainStyledAttributes without naming
 * the app's R class.
 */
package com.torvara.android;

import com.torvara.android.hoteljingxuan.R;

/**
 * The attribute arrays the app's custom views read with obtainStyledAttributes, by index: each is the
 * declare-styleable of the same name (values/attrs_widgets.xml), whose attrs are declared in index order.
 */
public final class AppAttrs {

    /**
     * Each field holds the same array reference as its R.styleable counterpart, so nothing is
     * copied and the indices stay those generated for that styleable. A new widget attribute set
     * needs its own field here to be reachable this way. The fields are static and final, so they
     * are set once when the class loads.
     */
    public static final class StyleableAttrs {

        public static final int[] DxlSortTextView = R.styleable.DxlSortTextView;
        public static final int[] ProgressWheel = R.styleable.ProgressWheel;
        public static final int[] DxlEditTextBar = R.styleable.DxlEditTextBar;
        public static final int[] DxlTextImgView = R.styleable.DxlTextImgView;
        public static final int[] DxlImageLayout = R.styleable.DxlImageLayout;
        public static final int[] DxlBottomTabView = R.styleable.DxlBottomTabView;
        public static final int[] HomeGradientImageView = R.styleable.HomeGradientImageView;
        public static final int[] DxlTitleView = R.styleable.DxlTitleView;
        public static final int[] DxlHomeImgTxt = R.styleable.DxlHomeImgTxt;
        public static final int[] DxlAutoExpandView = R.styleable.DxlAutoExpandView;
        public static final int[] DxlItemIntroBar = R.styleable.DxlItemIntroBar;
        public static final int[] DxlRotateImageView = R.styleable.DxlRotateImageView;
        public static final int[] DxlInfoBar = R.styleable.DxlInfoBar;
        public static final int[] DxlRatingBar = R.styleable.DxlRatingBar;
        public static final int[] DxlExpandableInfoBar = R.styleable.DxlExpandableInfoBar;
        public static final int[] DxlEditTextBarWithLine = R.styleable.DxlEditTextBarWithLine;
    }
}
