/*
 * Crops a bitmap to its centered square and paints it as a circle through a bitmap shader, then
 * strokes a border just inside the circle's edge. The key carries the border color, so Picasso
 * caches differently colored results apart.
 */
package be.draletor.view.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an image to a circle and draws a border around it. The border
 * is white unless a color is given.
 */
public class BorderedCircleTransform implements Transformation {

    private final int mBorderColor;
    /**
     * Two dp in pixels, taken from the system display metrics; density 3 gives 6 px.
     */
    private final float mBorderWidth = 2 * Resources.getSystem().getDisplayMetrics().density;

    public BorderedCircleTransform() {
        this(Color.WHITE);
    }

    public BorderedCircleTransform(int borderColor) {
        mBorderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A centered crop: a 300x200 source gives size 200, x = 50 and y = 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // createBitmap may hand back the source itself when the crop covers the whole bitmap,
        // which is why the recycle below is guarded.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (squared != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader maps the square's pixels from the canvas origin, so a circle of radius size/2
        // centered at (r, r) covers the square exactly.
        canvas.drawCircle(r, r, r, imagePaint);

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(mBorderWidth);
        borderPaint.setColor(mBorderColor);
        // A stroke is centered on its path, so the radius is pulled in by half the width to keep
        // the border inside the bitmap; size 200 and a 6 px width give r = 100 and a path radius
        // of 97.
        canvas.drawCircle(r, r, r - mBorderWidth / 2f, borderPaint);

        // The square is needed only while drawing through the shader above, so it is freed here;
        // result is a separate bitmap.
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "bordered-circle-" + mBorderColor;
    }
}
