/*
 * Forwards drawing, bounds, state, level, visibility, tint, hotspot and size queries of one
 * Drawable to a wrapped Drawable, so a subclass can override chosen calls while the rest pass
 * through. setWrappedDrawable moves the callback: it detaches the old drawable and registers this
 * wrapper as the new one's callback. invalidateDrawable, scheduleDrawable and unscheduleDrawable
 * then relay the wrapped drawable's requests through this wrapper's own callback. Almost every
 * method dereferences wrappedDrawable without a null check, so a non-null drawable must be set
 * before the wrapper is drawn, sized or given state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableWrapper
extends Drawable
implements Drawable.Callback {
    /**
     * Assigned only through setWrappedDrawable, which keeps this drawable's callback pointing at
     * the wrapper.
     */
    private Drawable wrappedDrawable;

    public DrawableWrapper(Drawable drawable) {
        // Goes through the setter rather than assigning the field, so the wrapped drawable's
        // callback is this wrapper from the start.
        this.setWrappedDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        this.wrappedDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        // Runs when setBounds changes this wrapper's bounds. The wrapped drawable gets the same
        // rectangle, so it draws in the area the wrapper was given.
        this.wrappedDrawable.setBounds(rect);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return this.wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        this.wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        this.wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public boolean isStateful() {
        return this.wrappedDrawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return this.wrappedDrawable.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return this.wrappedDrawable.getState();
    }

    @Override
    public void jumpToCurrentState() {
        // DrawableCompat carries calls that newer platform versions added to Drawable, so these
        // forwards also compile and run against older ones.
        DrawableCompat.jumpToCurrentState(this.wrappedDrawable);
    }

    @Override
    public Drawable getCurrent() {
        return this.wrappedDrawable.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The non-short-circuit | makes both the wrapper's own visibility and the wrapped
        // drawable's update. The result is true if either changed: false | true gives true.
        return super.setVisible(visible, restart) | this.wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return this.wrappedDrawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return this.wrappedDrawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.wrappedDrawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect rect) {
        return this.wrappedDrawable.getPadding(rect);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The wrapped drawable's invalidation is reported as this wrapper's own, so it reaches
        // whatever callback holds the wrapper. The drawable argument is ignored.
        this.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        // Scheduling is re-posted as this wrapper's own, so the host that holds the wrapper runs
        // the wrapped drawable's frames.
        this.scheduleSelf(runnable, when);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        this.unscheduleSelf(runnable);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Runs after setLevel changes this wrapper's level. Whether the wrapped drawable changed
        // in response becomes setLevel's return value.
        return this.wrappedDrawable.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.wrappedDrawable, mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.wrappedDrawable);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(this.wrappedDrawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList colorStateList) {
        DrawableCompat.setTintList(this.wrappedDrawable, colorStateList);
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(this.wrappedDrawable, mode);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.wrappedDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.wrappedDrawable, left, top, right, bottom);
    }

    public Drawable getWrappedDrawable() {
        return this.wrappedDrawable;
    }

    public void setWrappedDrawable(Drawable drawable) {
        // Detaches the previous drawable first, so it no longer invalidates or schedules through
        // this wrapper.
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }
        this.wrappedDrawable = drawable;
        // A null drawable is stored but gets no callback. Most other methods would then throw
        // NullPointerException.
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }
}
