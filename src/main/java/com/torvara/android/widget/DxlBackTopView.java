/*
 * Back-to-top widget: it inflates its layout into itself, takes every touch away from its
 * children, and is shown or hidden through its visibility.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvara.android.hoteljingxuan.R;

public class DxlBackTopView extends LinearLayout {
    private Context mContext;

    private View mBackLayout;

    public DxlBackTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttrs(context, attrs);
        initView(context);
        mContext = context;
    }

    private void initFromAttrs(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout as a child here; findViewById then finds
        // the inner view within it.
        mBackLayout = inflater.inflate(R.layout.widget_backtop_view, this).findViewById(R.id.backtop_layout);
    }

    /**
     * Returning true intercepts every touch, so events go to this view's own onTouchEvent and its
     * children never receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void initView(Context context) {

    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
