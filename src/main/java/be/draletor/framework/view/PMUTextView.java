/*
 * Text view that applies an asset font and an underline flag from its PMUTextView styled
 * attributes, and localizes text as it is set. Plain text starting with KEY_ is resolved through
 * the localization manager, then through string resources of the same name. That result, or any
 * other plain text, goes through setTextRecursive, which fills {{KEY_...}} placeholders from
 * string resources. Spannable text and layout editor previews bypass all of this.
 */
package be.draletor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.framework.util.TypefaceUtil;
import be.draletor.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides a substitution for the stock {@link TextView} control
 * to allow the use of custom fonts.
 */
public class PMUTextView extends TextView {

    /**
     * Holds the underline attribute read in init, and is set only when not in edit mode.
     */
    private boolean mUnderline = false;

    public PMUTextView(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public PMUTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PMUTextView(final Context context,
                       final AttributeSet attrs,
                       final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setUnderlined(TextView textV) {
        // Works on any TextView but reads only its plain text, so spans it already had are dropped
        // and the whole string gets one underline span.
        SpannableString content = new SpannableString(textV.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textV.setText(content);
    }

    /**
     * Custom initialization.
     */
    private void init(final @NonNull Context context,
                      final @Nullable AttributeSet attributeSet,
                      final int defaultStyle) {

        // Load attributes.
        final TypedArray a =
                context.getTheme().obtainStyledAttributes(
                        attributeSet,
                        R.styleable.PMUTextView,
                        defaultStyle, 0);

        try {
            if (!isInEditMode()) {
                // Index 0 of the R.styleable.PMUTextView array is the font asset path and index 1
                // is the underline flag.
                final String font = a.getString(0);

                if (font != null) {
                    setTypeface(TypefaceUtil.load(context, font));
                }

                mUnderline = a.getBoolean(1, false);

                if (mUnderline) {
                    // The paint flag underlines all text this view draws, including text set
                    // later, unlike setUnderlined, which spans a single value.
                    setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        } finally {

            // Always recycle!
            a.recycle();
        }
    }

    private String getStringResourceByName(String aString) {
        String result = null;
        try {
            String packageName = getContext().getPackageName();
            int resId = getResources().getIdentifier(aString, "string", packageName);
            result = getContext().getString(resId);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {

        // Spannable text, such as what setUnderlined produces, is set unchanged so its spans
        // survive, and it is never localized.
        if (text instanceof Spannable) {
            super.setText(text, type);
        } else if (isInEditMode()) {
            super.setText(text, type);
        } else {
            Log.i("Client", "Setting Text " + text);
            if ("KEY_DATE_MINUTE_ABV".equals(text)) {
                Log.i("Client", "KEY_DATE_MINUTE_ABV");
            }

            if (text != null) {
                if (text.toString().startsWith("KEY_")) {
                    String foundString = TaxiSingleton.getInstance().getLocalizationManager().getString(text.toString());
                    if (foundString != null) {
                        setTextRecursive(foundString, type);
                    } else {
                        String alterString = getStringResourceByName(text.toString());
                        if (alterString != null) {
                            setTextRecursive(alterString, type);
                        } else {
                            setTextRecursive(text.toString(), type);
                        }
                    }
                } else {
                    setTextRecursive(text.toString(), type);
                }
            } else {
                // Null goes straight to the superclass without any lookup.
                super.setText(text, type);
            }

        }
    }

    /**
     * Replaces every {{KEY_...}} placeholder with its string resource before setting the text.
     */
    private void setTextRecursive(String string, BufferType type) {
        String newString = new String(string);
        if (string.contains("KEY_")) {
            // Only upper-case letters and underscores after KEY_ match, so a placeholder like
            // {{KEY_A1}} stays as written.
            Pattern pattern = Pattern.compile("\\{\\{(KEY_[A-Z_]*)\\}\\}");
            Matcher m = pattern.matcher(string);
            // Matching runs over the original string while replacements go into newString.
            // String.replace swaps every copy of a placeholder, so a repeated placeholder is done
            // on its first match. Example: "{{KEY_DATE_MINUTE_ABV}} left", with a resource whose
            // value is min, becomes "min left".
            while (m.find()) {
                try {
                    // Placeholders resolve only from Android string resources, not from the
                    // localization manager. A missing resource gives null, String.replace then
                    // throws NullPointerException, and the catch leaves that placeholder in place.
                    String replaceVal = getStringResourceByName(m.group(1));
                    newString = newString.replace(m.group(0), replaceVal);
                } catch (Exception ex) {
                }
            }
        }
        super.setText(newString, type);
    }
}
