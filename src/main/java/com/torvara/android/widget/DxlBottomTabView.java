/*
 * Bottom-tab label: a centered TextView that, when inflated from XML, takes its text and a top
 * icon from attributes and applies fixed dp paddings.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.DensityUtil;

public class DxlBottomTabView extends TextView {
    private String text;

    private Drawable icon;

    public DxlBottomTabView(Context context) {
        this(context, null);
    }

    public DxlBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        // Gravity is set even without attributes, so text set later is still centered.
        setGravity(Gravity.CENTER);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    com.torvara.android.AppAttrs.StyleableAttrs.DxlBottomTabView);

            text = a.getString(0);
            icon = a.getDrawable(1);
            a.recycle();
            // Paddings of 7 dp above and 6 dp below, plus 5 dp between the icon and the text, are
            // applied only when attributes are present.
            setPadding(0, DensityUtil.dpToPxWithMetrics(
                            context.getResources().getDisplayMetrics(), 7f), 0,
                    DensityUtil.dpToPxWithMetrics(context.getResources()
                                    .getDisplayMetrics(), 6f));
            setText(text);
            setCompoundDrawablePadding(DensityUtil.dpToPxWithMetrics(context.getResources()
                    .getDisplayMetrics(), 5));
            if (icon != null) {
                setTopDrawable(icon);
            }
        }
    }

    /**
     * setCompoundDrawables draws the drawable at its current bounds, so the bounds are first set
     * to its intrinsic size. A null argument throws NullPointerException at setBounds.
     */
    public void setTopDrawable(Drawable d) {
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        setCompoundDrawables(null, d, null, null);
    }
}
