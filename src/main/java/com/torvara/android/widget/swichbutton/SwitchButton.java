/*
 * Draws a CompoundButton's checked state itself. The constructor removes the standard button
 * drawable and background, and each draw paints a pill-shaped track coloured by isChecked with a
 * white knob at the matching end. Taps toggle the state through CompoundButton.
 */
package com.torvara.android.widget.swichbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/** An on/off switch: a rounded track (theme colour when on, grey when off) with a white knob; a tap toggles it. */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 × 30 dp; resolveSize gives an exact spec's size instead, or the smaller of
        // the two for an at-most spec.
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? Color.parseColor("#ff5c7c") : Color.parseColor("#dddddd"));
        // Corner radius half the height makes the track ends full semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // The knob sits 2 dp inside the track: 60 px high at density 2 gives radius 26 px, centred
        // 30 px from the end.
        float radius = h / 2 - dp(2);
        float cx = isChecked() ? w - h / 2 : h / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
