/*
 * Draws a 270-degree stroked arc with round caps, inset by half the stroke width so the stroke
 * stays within the bounds. The arc's start angle follows the drawable's level, and each level
 * change repaints. Alpha and color filter go to the single shared paint.
 */
package be.draletor.view.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Indeterminate drawable for a ProgressBar: an arc of the given color and stroke width. The
 * ProgressBar animates the level from 0 to 10000, which turns the arc once around.
 */
public class CircularProgressDrawable extends Drawable {

    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBorderWidth;
    private final RectF mArcBounds = new RectF();

    public CircularProgressDrawable(int color, float borderWidth) {
        mBorderWidth = borderWidth;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = mBorderWidth / 2f;
        mArcBounds.set(getBounds());
        // Without the inset, half of the stroke would fall outside the bounds and be clipped.
        mArcBounds.inset(inset, inset);
        // Angle 0 is three o'clock and angles grow clockwise, so level 2500 starts the arc at 90
        // degrees, at six o'clock.
        float startAngle = 360f * getLevel() / 10000f;
        canvas.drawArc(mArcBounds, startAngle, SWEEP_ANGLE, false, mPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells Drawable that the appearance changed with the level.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the arc is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
