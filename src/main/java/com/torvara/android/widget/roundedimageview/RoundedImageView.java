/*
 * Clips the ImageView's normal drawing to an oval or a rounded rectangle inside the padding, and
 * draws unclipped when neither is set. Each setter triggers a redraw, and every draw reuses the
 * same path and rectangle.
 */
package com.torvara.android.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that shows its picture inside rounded corners (none until a radius is set), or inside a circle when oval. */
public class RoundedImageView extends ImageView {

    private final Path mClipPath = new Path();

    private final RectF mRect = new RectF();

    private float mCornerRadius;

    private boolean mOval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less with oval off draws plainly, with no clip at all.
        if (!mOval && mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mClipPath.reset();
        if (mOval)
            mClipPath.addOval(mRect, Path.Direction.CW);
        else
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Restoring to the saved count removes the clip again, so whatever the view draws after
        // onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
