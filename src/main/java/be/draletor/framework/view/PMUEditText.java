/*
 * Edit text that localizes its hint. On its first draw with a hint starting with KEY_, it replaces
 * the hint and the floating label with the localization manager's string for that key, or with the
 * key itself when none is found.
 */
package be.draletor.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import be.draletor.TaxiSingleton;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * This class represents a custom EditText control used in android app for draletor
 * Extends {@link MaterialEditText}
 */
public class PMUEditText extends MaterialEditText {

    private boolean mResolved = false;

    public PMUEditText(Context context) {
        super(context);
    }

    public PMUEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PMUEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    protected void onDraw(@NonNull Canvas canvas) {
        // The flag is set only once a KEY_ hint has been handled, so later draws skip the lookup.
        // A hint without that prefix is checked again on every draw.
        if (!mResolved) {
            CharSequence hint = getHint();
            if (hint != null && hint.toString().startsWith("KEY_")) {
                String locHint = TaxiSingleton.getInstance().getLocalizationManager().getString(hint.toString());
                if (locHint != null) {
                    setHint(locHint);
                    setFloatingLabelText(locHint);
                } else {
                    // With no localized string the key stays as the hint, but it is still copied
                    // into the floating label.
                    setHint(hint.toString());
                    setFloatingLabelText(hint.toString());
                }
                mResolved = true;
            }
        }
        super.onDraw(canvas);
    }
}
