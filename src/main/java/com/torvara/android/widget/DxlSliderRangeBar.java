/*
 * Draws a horizontal line of evenly spaced steps, one per label, with a highlighted segment and
 * two thumbs at leftIndex and rightIndex. A touch picks the thumb nearest the finger and moves it
 * step by step via nearestStep, keeping leftIndex no greater than rightIndex. Lifting the finger
 * calls notifyRangeChanged once. setScaleValue clamps the requested indexes into the label range.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range over labelled steps (e.g. price bands): a line with a label under each step and two thumbs. Dragging
 * a thumb moves it to the nearest step (never past the other thumb); on release the listener gets the two step
 * indexes. reset() puts the thumbs back at both ends.
 */
public class DxlSliderRangeBar extends View {

    public interface OnSliderRangeBarChangeListener {
        void onRangeChanged(DxlSliderRangeBar sliderRangeBar, int minIndex, int maxIndex);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float thumbRadius;

    private String[] labels = new String[0];

    private int leftIndex;

    private int rightIndex;

    /**
     * -1 while no thumb is held, 0 for the left thumb, 1 for the right.
     */
    private int dragging = -1;

    private OnSliderRangeBarChangeListener listener;

    public DxlSliderRangeBar(Context context) {
        this(context, null);
    }

    public DxlSliderRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.parseColor("#ff5c7c"));
        rangePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.parseColor("#ff5c7c"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnSliderRangeBarChangeListener(OnSliderRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** The step labels; the thumbs go to both ends. */
    public void setScaleLabels(String[] labels) {
        this.labels = labels == null ? new String[0] : labels;
        reset();
    }

    /** Puts the thumbs on these steps. */
    public void setScaleValue(int minIndex, int maxIndex) {
        int last = Math.max(0, labels.length - 1);
        leftIndex = Math.max(0, Math.min(last, minIndex));
        // rightIndex is clamped to at least leftIndex, so with 4 labels setScaleValue(3, 1) gives
        // 3 and 3.
        rightIndex = Math.max(leftIndex, Math.min(last, maxIndex));
        invalidate();
    }

    public void reset() {
        leftIndex = 0;
        // With no labels both indexes are 0.
        rightIndex = Math.max(0, labels.length - 1);
        invalidate();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    protected void notifyRangeChanged(int minIndex, int maxIndex) {
        if (listener != null)
            listener.onRangeChanged(this, minIndex, maxIndex);
    }

    private float stepX(int index) {
        // Steps are inset by the thumb diameter so a thumb on the first or last step is not cut
        // off. Example: width 300, no padding, radius 20 gives start 40 and end 260; with 5
        // labels, step 2 sits at 40 + 220 * 2 / 4 = 150.
        float start = getPaddingLeft() + thumbRadius * 2, end = getWidth() - getPaddingRight() - thumbRadius * 2;
        return labels.length <= 1 ? start : start + (end - start) * index / (labels.length - 1);
    }

    private int nearestStep(float x) {
        // Linear search over all steps; a tie keeps the lower index, because only a strictly
        // closer step replaces best.
        int best = 0;
        for (int i = 1; i < labels.length; i++)
            if (Math.abs(stepX(i) - x) < Math.abs(stepX(best) - x))
                best = i;
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb plus two text sizes for the labels below it; the width is taken from
        // the spec size as it is.
        int height = (int) (thumbRadius * 2 + textPaint.getTextSize() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (labels.length == 0)
            return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The closer thumb is taken, and a tie goes to the left one.
                dragging = Math.abs(x - stepX(leftIndex)) <= Math.abs(x - stepX(rightIndex)) ? 0 : 1;
                // When both thumbs share a step, the side of the touch decides: left of it moves
                // the left thumb, otherwise the right one, so either thumb can be pulled away.
                if (leftIndex == rightIndex)
                    dragging = x < stepX(leftIndex) ? 0 : 1;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move snaps to a step, and the held thumb stops at the other one, so the
                // thumbs can meet but never cross.
                int step = nearestStep(x);
                if (dragging == 0)
                    leftIndex = Math.min(step, rightIndex);
                else if (dragging == 1)
                    rightIndex = Math.max(step, leftIndex);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that began with ACTION_DOWN is reported; a plain tap is reported
                // too, with the indexes unchanged.
                if (dragging >= 0) {
                    dragging = -1;
                    notifyRangeChanged(leftIndex, rightIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (labels.length == 0)
            return;
        float y = getPaddingTop() + thumbRadius;
        canvas.drawLine(stepX(0), y, stepX(labels.length - 1), y, linePaint);
        canvas.drawLine(stepX(leftIndex), y, stepX(rightIndex), y, rangePaint);
        for (int i = 0; i < labels.length; i++) {
            // textPaint's colour is set again for each label, which highlights the labels inside
            // the selected range.
            textPaint.setColor(i >= leftIndex && i <= rightIndex ? Color.parseColor("#ff5c7c") : Color.parseColor("#666666"));
            // Labels sit below the thumb, with the baseline 1.5 text sizes under the thumb's lower
            // edge.
            canvas.drawText(labels[i], stepX(i), y + thumbRadius + textPaint.getTextSize() * 1.5f, textPaint);
        }
        canvas.drawCircle(stepX(leftIndex), y, thumbRadius, thumbPaint);
        canvas.drawCircle(stepX(rightIndex), y, thumbRadius, thumbPaint);
    }
}
