/*
 * Button that, outside the layout editor, applies an asset font and an optional ripple wrapper
 * taken from its PMUButton styled attributes. It also replaces any text starting with KEY_ with a
 * localized string. Every constructor routes through init. setText looks first in the localization
 * manager, then in the app's string resources under the same name, and falls back to the raw key.
 */
package be.draletor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.framework.util.TypefaceUtil;
import be.draletor.util.Log;

import com.balysv.materialripple.MaterialRippleLayout;

public class PMUButton extends Button {
    public PMUButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PMUButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public PMUButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Custom initialization.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Load attributes.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PMUButton, defStyle, 0);

        try {
            // The layout editor preview skips font loading and the ripple, so it renders a plain
            // button.
            if (!isInEditMode()) {
                // Indices are positions in the R.styleable.PMUButton array: 1 is the font asset
                // path and 0 is the ripple flag, which defaults to false when unset.
                final String font = a.getString(1);
                final boolean ripple = a.getBoolean(0, false);

                if (font != null) {
                    // TypefaceUtil.load returns null when the asset cannot be loaded, and that
                    // null is passed straight to setTypeface.
                    setTypeface(TypefaceUtil.load(context, font));
                }
                if (ripple) {
                    // Wraps this button in a MaterialRippleLayout with a black ripple, once the
                    // inflater has added it to its parent, where the ripple then takes its place.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            MaterialRippleLayout.on(PMUButton.this)
                                    .rippleColor(Color.BLACK)
                                    .create();
                        }
                    });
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
            // getIdentifier returns 0 for an unknown name and getString(0) then throws, so a
            // missing resource ends as null rather than as an exception.
            int resId = getResources().getIdentifier(aString, "string", packageName);
            result = getContext().getString(resId);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Log.i("Client", "Setting Text " + text);

        // Example: for "KEY_OK" the localization manager is asked first. If it returns null, a
        // string resource named KEY_OK is tried. If neither exists, the button shows KEY_OK
        // itself.
        if (text != null && text.toString().startsWith("KEY_")) {
            String foundString = TaxiSingleton.getInstance().getLocalizationManager().getString(text.toString());
            if (foundString != null) {
                super.setText(foundString, type);
            } else {
                String alterString = getStringResourceByName(text.toString());
                if (alterString != null) {
                    super.setText(alterString, type);
                } else {
                    super.setText(text, type);
                }
            }
        } else {
            super.setText(text, type);
        }
    }
}
