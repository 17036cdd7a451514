package be.draletor.view.util;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

/**
 * A Span that can react to touch events.
 */
public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance {

    /**
     * An onTouch method.
     *
     * @param widget The view associated with this span.
     * @return Whether the touch was handled by this span.
     */
    abstract public boolean onTouch(View widget, int start);

    /**
     * UpdateAppearance marks this span as changing only how the text is drawn, not its measured
     * size.
     */
    @Override
    abstract public void updateDrawState(TextPaint paint);
}
