/*
 * Controls how an ImageView's picture is zoomed and panned, using three matrices. mBaseMatrix fits
 * the picture centred in the view, mSuppMatrix holds the user's zoom and pan, and their product
 * mDrawMatrix is set on the view. Touches go first to a scale detector for pinches, then to a
 * gesture detector for pan, single tap and double tap. Each change ends in apply(), which keeps
 * the picture in place and pushes the matrix. update() throws the zoom away and refits the
 * picture, and is needed after any new drawable or size.
 */
package com.torvara.android.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * The zoom of a PhotoView: the picture is fitted to the view (scale 1), pinched between 1 and 3 times, doubled
 * or reset by a double tap, panned within its edges; a single tap is reported to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Upper zoom bound over the fitted picture; the lower bound of 1 is built into the pinch and
     * pan checks.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;

    /**
     * Fits the picture to the view; it changes only in update().
     */
    private final Matrix mBaseMatrix = new Matrix();

    /**
     * User zoom and pan, kept between 1× and 3× and corrected by apply().
     */
    private final Matrix mSuppMatrix = new Matrix();

    /**
     * mBaseMatrix followed by mSuppMatrix; rebuilt on each apply() and given to the view.
     */
    private final Matrix mDrawMatrix = new Matrix();

    /**
     * Scratch buffer for reading matrix values in getScale().
     */
    private final float[] mValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;

    private final GestureDetector mGestureDetector;

    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // The factor is cut so the zoom stays within 1 to 3: at 2.5× a pinch
                        // factor of 1.4 would reach 3.5, so it becomes 3 / 2.5 = 1.2.
                        float target = getScale() * factor;
                        if (target < 1f)
                            factor = 1f / getScale();
                        else if (target > MAX_SCALE)
                            factor = MAX_SCALE / getScale();
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A fitted picture is not panned, and the scroll is left unhandled.
                if (getScale() <= 1f)
                    return false;
                // The detector gives the distance as previous minus current position, so the
                // picture is moved by its negative.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without a tap listener, the single tap becomes an ordinary click on the view.
                if (mViewTapListener != null)
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                else
                    mImageView.performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom: any zoom above 1 resets to the fitted view,
                // otherwise the picture doubles around the tap point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** The zoom over the fitted picture: 1 when fitted. */
    public float getScale() {
        // mSuppMatrix only ever scales evenly and translates, so its X scale is the zoom over the
        // fitted picture.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Fits the picture to the view again (new drawable or new size). */
    public void update() {
        // Both matrices reset, so any zoom is lost. Without a drawable, a positive inner size and
        // positive intrinsic sizes, the base matrix stays the identity.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the touch is not used, so other listeners and the view can handle it.
        if (mImageView.getDrawable() == null)
            return false;
        ViewParent parent = v.getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Keeps the zoomed picture over the view (no empty band on a side it could cover) and draws it. */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float vw = mImageView.getWidth(), vh = mImageView.getHeight();
            // For each axis, a picture no larger than the view is centred; a larger one is moved
            // just enough to close a gap at one edge. In a 1000-wide view, a 800-wide picture at
            // left 50 moves 50 to left 100, and a 2000-wide picture at left 30 moves −30.
            float dx = 0, dy = 0;
            if (rect.width() <= vw)
                dx = (vw - rect.width()) / 2 - rect.left;
            else if (rect.left > 0)
                dx = -rect.left;
            else if (rect.right < vw)
                dx = vw - rect.right;
            if (rect.height() <= vh)
                dy = (vh - rect.height()) / 2 - rect.top;
            else if (rect.top > 0)
                dy = -rect.top;
            else if (rect.bottom < vh)
                dy = vh - rect.bottom;
            // The correction is folded into mSuppMatrix so the next gesture starts from the
            // corrected position, then the drawing matrix is rebuilt from it.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
