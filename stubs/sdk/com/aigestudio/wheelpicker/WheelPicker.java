/*
 * Draws and scrolls the wheel from fixed sizes (rows 40 dp high, 80 dp wide, seven rows visible)
 * and reads nothing from the AttributeSet, unlike the library, whose XML attributes set the
 * visible item count, text size and colours.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of the aigestudio wheel picker (com.aigestudio.wheelpicker.WheelPicker):
 * a vertical wheel of items, seven rows high, the selected one in the middle between two lines.
 * Dragging scrolls it; on release (a fling carries it further) it settles on the nearest item and,
 * when that differs from the one before, reports it to the OnItemSelectedListener. Setting the
 * selection from code reports nothing.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<Object>();
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private VelocityTracker velocityTracker;
    private float downY;
    private float dragOffset;

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<Object>() : data;
        selectedPosition = clamp(selectedPosition);
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = clamp(position);
        dragOffset = 0;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** The items, for the year, month and day wheels. */
    protected List<?> getData() {
        return data;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(data.size() - 1, position));
    }

    private float itemHeight() {
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = downY - event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float fling = event.getActionMasked() == MotionEvent.ACTION_UP
                        ? -velocityTracker.getYVelocity() * 0.15f : 0;
                velocityTracker.recycle();
                velocityTracker = null;
                // The wheel jumps straight to the target item on release, unlike the library,
                // which animates the settle with a scroller.
                int target = clamp(Math.round(selectedPosition + (downY - event.getY() + fling) / itemHeight()));
                dragOffset = 0;
                boolean changed = target != selectedPosition;
                selectedPosition = target;
                invalidate();
                if (changed && listener != null) {
                    listener.onItemSelected(this, data.get(target), target);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float current = selectedPosition * itemHeight + dragOffset;
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - current;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * VISIBLE_ITEMS / 2f));
            boolean centre = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(centre ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            paint.setTextSize((centre ? 18 : 16) * density);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setAlpha(255);
        paint.setColor(Color.rgb(0xFF, 0x33, 0x66));
        paint.setStrokeWidth(density);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }
}
