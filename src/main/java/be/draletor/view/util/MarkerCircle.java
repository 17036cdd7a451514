package be.draletor.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import be.draletor.R;

/**
 * A filled circle under the pickup marker, as large as the view allows. Its size and fading are
 * animated by the screen through scale and alpha.
 */
public class MarkerCircle extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkerCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.new_turquoise));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
