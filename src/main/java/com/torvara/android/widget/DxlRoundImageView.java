package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torvara.android.widget.roundedimageview.RoundedImageView;

/** A round picture (avatars): the rounded image view drawn as a circle. */
public class DxlRoundImageView extends RoundedImageView {

    public DxlRoundImageView(Context context) {
        this(context, null);
    }

    public DxlRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
