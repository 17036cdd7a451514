package be.draletor.view.util;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import be.draletor.listener.LinkSelectedEvent;
import be.draletor.util.BusProvider;

/**
 * A TextView in which one part of the text is a link. Tapping the link posts a LinkSelectedEvent
 * on the bus with the link's code: 0 for the terms, 1 for the privacy policy (the order of
 * TermsViewActivity.TermsType).
 */
public class HashtagView extends TextView {

    public static final int LINK_TERMS = 0;
    public static final int LINK_PRIVACY = 1;

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text with linkText as a tappable link. When text does not contain linkText, the link
     * is appended after a space. isPrivacy selects the code posted on a tap.
     */
    public void setHashTags(String text, String linkText, boolean isPrivacy) {
        String fullText = text.contains(linkText) ? text : text + " " + linkText;
        int start = fullText.indexOf(linkText);
        final int code = isPrivacy ? LINK_PRIVACY : LINK_TERMS;

        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new TouchableSpan() {
            @Override
            public boolean onTouch(View widget, int start) {
                BusProvider.getInstance().post(new LinkSelectedEvent(code));
                return true;
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(paint.linkColor);
                paint.setUnderlineText(true);
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }

    /**
     * A touch that goes down and up on a link is handed to that link's span. Other touches are
     * handled as by a plain TextView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchableSpan span = getSpanAt(event.getX(), event.getY());
        if (span != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Spanned text = (Spanned) getText();
                return span.onTouch(this, text.getSpanStart(span));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private TouchableSpan getSpanAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        int line = layout.getLineForVertical((int) y - getTotalPaddingTop() + getScrollY());
        float lineX = x - getTotalPaddingLeft() + getScrollX();
        if (lineX < layout.getLineLeft(line) || lineX > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, lineX);
        TouchableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
