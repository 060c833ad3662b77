/*
 * Draws a full grey ring, an arc clockwise from the top in proportion to currentValue / maxValue,
 * and the rounded percentage in the centre. Every value change goes through applyValue, which
 * clamps the value to [0, maxValue], redraws and notifies the listener. setValue cancels any
 * running animation first, so a direct set or a touch overrides an animation. In seek mode each
 * touch event turns the touch angle into a value.
 */
package com.torvara.android.widget.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round progress: a grey ring, the done part in the theme colour and the percentage in the middle. The value
 * can be set at once or animated; in seek mode the user sets it by touching the ring.
 */
public class CircleProgressView extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private volatile float currentValue;

    /**
     * The default maximum of 100 makes the value read as a percentage.
     */
    private float maxValue = 100;

    private boolean seekModeEnabled;

    private ValueAnimator animator;

    private OnProgressChangedListener listener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#eeeeee"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#ff5c7c"));
        textPaint.setColor(Color.parseColor("#ff5c7c"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setSeekModeEnabled(boolean enabled) {
        seekModeEnabled = enabled;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setValue(float value) {
        if (animator != null)
            animator.cancel();
        applyValue(value);
    }

    /** Moves from the current value to value in duration ms. */
    public void setValueAnimated(float value, long duration) {
        if (animator != null)
            animator.cancel();
        // The animation starts from currentValue, so an interrupted animation carries on from
        // where it stopped.
        animator = ValueAnimator.ofFloat(currentValue, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyValue(float value) {
        // Example: with maxValue 100, an input of 120 becomes 100 and -5 becomes 0. The listener
        // is called on every animation frame as well.
        currentValue = Math.max(0, Math.min(maxValue, value));
        invalidate();
        if (listener != null)
            listener.onProgressChanged(currentValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekModeEnabled)
            return super.onTouchEvent(event);
        // atan2 measures from the rightward axis, turning clockwise because screen y grows
        // downward. Adding 90 puts 0 at the top. Example: a touch straight below the centre gives
        // 90 + 90 = 180, which is half of maxValue.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (angle < 0)
            angle += 360;
        setValue((float) (angle / 360 * maxValue));
        // Every event is consumed, including moves, so dragging keeps updating the value.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The ring sits in the largest centred square, inset by half the stroke so the stroke
        // stays inside the view.
        float left = (getWidth() - size) / 2 + half, top = (getHeight() - size) / 2 + half;
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        // -90 starts the arc at 12 o'clock. The maxValue <= 0 check avoids dividing by zero.
        canvas.drawArc(rect, -90, maxValue <= 0 ? 0 : 360 * currentValue / maxValue, false, barPaint);
        String text = Math.round(maxValue <= 0 ? 0 : currentValue * 100 / maxValue) + "%";
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down and
        // centres the text vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
