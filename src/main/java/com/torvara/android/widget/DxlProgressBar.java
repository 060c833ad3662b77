/*
 * Draws a circular progress indicator: a translucent white disc, an arc swept clockwise from the
 * top, a percentage in the centre and a status line below it. progress is in degrees from 0 to
 * 360, and the shown percent is progress divided by 3.6. setTargetProgress sets a goal; each
 * onDraw moves progress by spinSpeed toward it and posts the next redraw after delayMillis, so the
 * arc animates until it reaches the goal. When progress equals exactly 360, the listener's
 * onComplete runs once. Sizes and colours come from styled attributes read in the constructor, and
 * bounds and paints are rebuilt on each size change.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torvara.android.AppAttrs;

public class DxlProgressBar extends View {

    /**
     * Called when the drawn progress reaches a full 360 degrees.
     */
    public static interface OnProgressListener {
        void onComplete();
    }

    private int viewHeight = 0;
    private int viewWidth = 0;
    private int circleX = 100;
    private int circleRadius = 80;
    private int barLength = 60;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;
    private float contourSize = 0f;
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int paddingLeft = 5;
    private int paddingRight = 5;
    private int barColor = 0xAA000000;
    private int contourColor = 0xAA000000;
    private int circleColor = 0x00000000;
    private int rimColor = 0xAADDDDDD;
    private int textColor = 0xFF000000;
    private Paint barPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint statusPaint = new Paint();
    private Paint contourPaint = new Paint();
    private Paint centerPaint = new Paint();
    private RectF outerBounds = new RectF();
    private RectF arcBounds = new RectF();
    private RectF rimBounds = new RectF();
    private RectF contourBounds = new RectF();
    /**
     * Degrees added per frame; at the default 4, a full circle takes 90 frames.
     */
    private float spinSpeed = 4f;
    /**
     * Delay passed to postInvalidateDelayed between frames; readAttributes raises a negative
     * attribute value to 0.
     */
    private int delayMillis = 0;
    private OnProgressListener progressListener;
    /**
     * Makes onComplete fire once per arrival at 360; it is reset whenever progress is not 360.
     */
    private boolean completeNotified = false;
    /**
     * Current sweep in degrees; 180 is drawn as half the circle and shown as 50%.
     */
    private float progress = 0f;
    /**
     * Goal that progress climbs toward; incrementProgress never lets progress pass it.
     */
    private int targetProgress = 0;
    boolean spinning = false;
    private String text = "";
    private String status = "发布中";
    private String[] textLines = new String[]{};

    public DxlProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes recycles this array, so it must not be used after that call.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.StyleableAttrs.ProgressWheel);
        readAttributes(a);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        // postInvalidate queues the redraw, so it can be called off the UI thread.
        postInvalidate();
    }

    public OnProgressListener getOnProgressListener() {
        return progressListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // Shrinks the measured size to a square on the smaller inner side. For example, 300 by 200
        // with padding 5 on every side gives inner sizes 290 and 190, so size is 190 and the final
        // size is 200 by 200. The padding getters are the overrides below, which return this
        // class's fields, not the View's own padding.
        int size = 0;
        int temp = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        size = temp > viewHeight - this.getPaddingTop() - this.getPaddingBottom() ? viewHeight - this.getPaddingTop() - this.getPaddingBottom() : temp;
        setMeasuredDimension(size + this.getPaddingLeft() + this.getPaddingRight(), size + this.getPaddingTop() + this.getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //Share the dimensions
        super.onSizeChanged(w, h, oldw, oldh);
        // updateBounds reads these fields, so they must be stored before it runs.
        viewWidth = w;
        viewHeight = h;
        updateBounds();
        // Reapplies each field to its Paint, so direct changes made to a Paint object, for example
        // through getStatusPaint, are overwritten on every size change.
        initPaints();
        invalidate();

    }

    private void initPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Style.FILL);

        // Fixed translucent white for the centre disc; alpha 204 of 255 is 80 percent opacity.
        centerPaint.setARGB(204, 255, 255, 255);
        centerPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setStyle(Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        statusPaint.setColor(textColor);
        statusPaint.setStyle(Style.FILL);
        statusPaint.setAntiAlias(true);
        // The status text size is fixed at 26 and does not follow textSize.
        statusPaint.setTextSize(26);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Style.STROKE);
        contourPaint.setStrokeWidth(contourSize);
    }


    public Paint getStatusPaint() {
        return statusPaint;
    }

    public void setStatusPaint(Paint statusPaint) {
        this.statusPaint = statusPaint;
    }

    /**
     * Centres a square in the view by splitting the extra length of the longer side between that
     * side's two paddings. For example, 300 by 200 gives minValue 200 and xOffset 100, so 50 is
     * added to the left and to the right.
     */
    private void updateBounds() {
        final int minValue = Math.min(viewWidth, viewHeight);
        final int xOffset = viewWidth - minValue;
        final int yOffset = viewHeight - minValue;

        paddingTop = this.getPaddingTop() + (yOffset / 2);
        paddingBottom = this.getPaddingBottom() + (yOffset / 2);
        paddingLeft = this.getPaddingLeft() + (xOffset / 2);
        paddingRight = this.getPaddingRight() + (xOffset / 2);

        int width = getWidth();
        int height = getHeight();

        outerBounds = new RectF(paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);

        arcBounds = new RectF(paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);

        // contourBounds lies inside the arc rectangle and rimBounds lies outside it, each by half
        // the rim width plus half the contour size.
        contourBounds = new RectF(arcBounds.left + rimWidth / 2.0f + contourSize / 2.0f,
                arcBounds.top + rimWidth / 2.0f + contourSize / 2.0f,
                arcBounds.right - rimWidth / 2.0f - contourSize / 2.0f,
                arcBounds.bottom - rimWidth / 2.0f - contourSize / 2.0f);

        rimBounds = new RectF(arcBounds.left - rimWidth / 2.0f - contourSize / 2.0f,
                arcBounds.top - rimWidth / 2.0f - contourSize / 2.0f,
                arcBounds.right + rimWidth / 2.0f + contourSize / 2.0f,
                arcBounds.bottom + rimWidth / 2.0f + contourSize / 2.0f);

        // For example, width 200, right padding 5 and bar width 20 give circleX (200 - 5 - 20) / 2
        // = 87, and circleRadius 87 - 20 + 1 = 68.
        circleX = (width - paddingRight - barWidth) / 2;
        circleRadius = circleX - barWidth + 1;
    }

    // Indices into the ProgressWheel styleable array
    private void readAttributes(TypedArray a) {
        // Dimensions come back as float pixels and are truncated to int.
        barWidth = (int) a.getDimension(8, barWidth);
        rimWidth = (int) a.getDimension(3, rimWidth);
        delayMillis = a.getInteger(13, delayMillis);
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        barColor = a.getColor(1, barColor);
        barLength = (int) a.getDimension(15, barLength);
        textSize = (int) a.getDimension(12, textSize);
        textColor = a.getColor(11, textColor);
        // setText splits its argument on newlines, so it is called only when the attribute is
        // present.
        if (a.hasValue(10)) {
            setText(a.getString(10));
        }
        rimColor = a.getColor(2, rimColor);
        circleColor = a.getColor(14, circleColor);
        contourColor = a.getColor(16, contourColor);
        contourSize = a.getDimension(17, contourSize);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The disc is centred on the outer box, with a radius of half that box's width.
        canvas.drawCircle(outerBounds.centerX(), outerBounds.centerY(), outerBounds.width() / 2.0f, centerPaint);
        // While spinning, an arc of fixed length barLength starts at progress minus 90 degrees, so
        // it rotates as progress grows; otherwise the arc starts at the top (-90) and sweeps
        // progress degrees.
        if (spinning) {
            canvas.drawArc(arcBounds, progress - 90, barLength, false, barPaint);
        } else {
            canvas.drawArc(arcBounds, -90, progress, false, barPaint);
        }

        if (0 != targetProgress) {
            Log.e("progress", "progress : " + progress);
        }

        final float textHeight = textPaint.descent() - textPaint.ascent();
        // Converts degrees to a truncated percent: progress 359 gives 99.7, which is shown as 99%.
        String progressStr = (int) (progress / 3.6) + "%";
        final float textOffset = textPaint.measureText(progressStr) / 2f;
        final float statusTextOffset = statusPaint.measureText(status) / 2f;
        final float statusHeight = statusPaint.descent() - statusPaint.ascent();
        // The percent baseline sits 12 pixels above the centre. The status baseline is moved down
        // by its negative ascent plus 12, so the top of the status text sits 12 pixels below the
        // centre.
        canvas.drawText(progressStr, this.getWidth() / 2.0f - textOffset,
                this.getHeight() / 2.0f - 12,
                textPaint);
        canvas.drawText(status, this.getWidth() / 2.0f - statusTextOffset,
                this.getHeight() / 2.0f - statusPaint.ascent() + 12,
                statusPaint);

        // incrementProgress posts a delayed redraw that calls onDraw again, which keeps the
        // animation running until progress reaches targetProgress; while spinning, it posts every
        // frame.
        if (spinning || progress < targetProgress) {
            incrementProgress();
        }
        // Fires once each time progress reaches exactly 360, not on later redraws.
        if (progress != 360) {
            completeNotified = false;
        } else if (!completeNotified) {
            completeNotified = true;
            if (progressListener != null) {
                progressListener.onComplete();
            }
        }
    }

    /**
     * Adds spinSpeed and clamps the result to targetProgress. For example, progress 98, target 100
     * and speed 4 give 100, and a further call leaves it at 100. The redraw is posted even when
     * progress is already clamped.
     */
    private void incrementProgress() {
        progress += spinSpeed;
        if (progress > targetProgress) {
            progress = targetProgress;
        }
        postInvalidateDelayed(delayMillis);
    }

    /**
     * Jumps straight to the value and stops spinning; if i is below targetProgress, the next draws
     * animate back up to the target.
     */
    public void setProgress(float i) {
        spinning = false;
        progress = i;
        postInvalidate();
    }

    /**
     * Accepts 0, or any value at least 20 above the current goal, and ignores smaller steps. For
     * example, with a goal of 100, 110 is dropped and 120 is taken. Setting 0 while progress is
     * higher drops progress to 0 at once through the clamp in incrementProgress.
     */
    public void setTargetProgress(int i) {
        if (i == 0 || ((targetProgress + 20) <= i)) {
            this.targetProgress = i;
            incrementProgress();
        }
    }

    public int getTargetProgress() {
        return targetProgress;
    }

    /**
     * Also stores the newline-split lines; a null text throws NullPointerException.
     */
    public void setText(String text) {
        this.text = text;
        this.textLines = text.split("\n");
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getBarLength() {
        return barLength;
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        if (this.barPaint != null) {
            this.barPaint.setStrokeWidth(this.barWidth);
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (this.textPaint != null) {
            this.textPaint.setTextSize(this.textSize);
        }
    }

    /**
     * These overrides return the fields that updateBounds computes, so after a size change they
     * include the centring offsets.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Only the field changes; no layout pass or redraw is requested.
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        if (this.barPaint != null) {
            this.barPaint.setColor(this.barColor);
        }
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        if (this.circlePaint != null) {
            this.circlePaint.setColor(this.circleColor);
        }
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        if (this.rimPaint != null) {
            this.rimPaint.setColor(this.rimColor);
        }
    }

    public Shader getRimShader() {
        return rimPaint.getShader();
    }

    /**
     * Goes straight to rimPaint; initPaints sets the rim colour and width but not its shader, so
     * the shader survives size changes.
     */
    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (this.textPaint != null) {
            this.textPaint.setColor(this.textColor);
        }
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        if (this.rimPaint != null) {
            this.rimPaint.setStrokeWidth(this.rimWidth);
        }
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public int getContourColor() {
        return contourColor;
    }

    public void setContourColor(int contourColor) {
        this.contourColor = contourColor;
        if (this.contourPaint != null) {
            this.contourPaint.setColor(this.contourColor);
        }
    }

    public float getContourSize() {
        return contourSize;
    }

    /**
     * The stroke width changes at once, but contourBounds picks up the new size only when
     * updateBounds next runs.
     */
    public void setContourSize(float contourSize) {
        this.contourSize = contourSize;
        if (this.contourPaint != null) {
            this.contourPaint.setStrokeWidth(this.contourSize);
        }
    }


}
