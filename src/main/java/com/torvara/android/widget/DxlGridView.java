/*
 * A GridView that measures tall enough for every row, and that can be set to drop move touch
 * events.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义GridView
 *
 */
public class DxlGridView extends GridView {

    private boolean enableMove = true;

    public DxlGridView(Context context) {
        this(context, null);
    }



    public DxlGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 高度不受限制，展开显示全部条目
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets every row be measured; the shift keeps the size
        // inside the bits that MeasureSpec leaves for size beside the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//处理事件分发
        // Only MOVE is blocked, so down and up still arrive and taps work while dragging is off.
        if ((!enableMove) && (ev.getAction() == MotionEvent.ACTION_MOVE)) {
            return false;// 直接不响应此事件的分发事件
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isEnableMove() {
        return enableMove;
    }

    public void setEnableMove(boolean enableMove) {
        this.enableMove = enableMove;
    }


}
