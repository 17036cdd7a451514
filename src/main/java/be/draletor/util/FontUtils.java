/*
 * Styles text views: underlining a view's whole text, a data-binding adapter that sets and
 * underlines text, and a recursive typeface setter. The instance holds a line-spacing value fixed
 * from screen density at construction.
 */
package be.draletor.util;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BindingAdapter;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class FontUtils {

    private float linesize;

    public FontUtils(Context context) {
        Resources res = context.getResources();
        // densityDpi / 160 is the dp scale: at 480 dpi it is 3, so linesize is 15 px.
        float dp = res.getDisplayMetrics().densityDpi / 160f;
        linesize = 5.0f * dp;
    }

    public static void setUnderlined(TextView textView) {
        // The text is copied as a plain String, so any spans it had are dropped before the
        // underline is added.
        SpannableString content = new SpannableString(textView.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    /**
     * Walks the view tree depth-first, setting the typeface on each TextView leaf and, when asked,
     * adding linesize as extra line spacing.
     */
    private void setFont(View target, Typeface typeFace, boolean applyLineSpacing) {
        if (target instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) target).getChildCount(); i++) {
                setFont(((ViewGroup) target).getChildAt(i), typeFace, applyLineSpacing);
            }
        } else if (target instanceof TextView) {
            ((TextView) target).setTypeface(typeFace);
            if (applyLineSpacing) {
                ((TextView) target).setLineSpacing(linesize, 1.0f);
            }
        } else if (target instanceof CheckBox) {
            ((CheckBox) target).setTypeface(typeFace);
            if (applyLineSpacing) {
                ((CheckBox) target).setLineSpacing(linesize, 1.0f);
            }
        }
    }

    /**
     * Data-binding adapter for the bind:underline attribute on TextViews.
     */
    @BindingAdapter({"bind:underline"})
    public static void underline(TextView view, String newName) {

        // The text must be set first, because setUnderlined reads it back from the view.
        view.setText(newName);
        FontUtils.setUnderlined(view);

        // Logs through the app's Log wrapper, so nothing is written while LOGGING_STATE is false.
        if (newName != null && !"".equals(newName)) {
            Log.i("Client", "Show");
        } else {
            Log.i("Client", "Loading");
        }
    }
}
