package be.draletor.framework.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerTitleStrip;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

/**
 * Utility class that caches Typeface objects and applies them on TextView
 * and PagerTitleStrip.
 */
public class TypefaceUtil {

    /**
     * An <code>LruCache</code> for previously loaded typefaces.
     */
    private static final LruCache<String, Typeface> mTypefaceCache = new LruCache<String, Typeface>(10);

    /**
     * Guards the cache so that lookup, load and put happen as one step; two threads missing on the
     * same path load the asset only once.
     */
    private static final Object mTypefaceLock = new Object();

    /**
     * Create one out of the given typeface path found in the assets. If there is an already
     * cached version of this <code>typefacePath</code> that one will be used.
     *
     * @param context        The current <code>Context</code>.
     * @param typefacePath The path if the typeface in the asset folder. For example:
     *                       "OpenSans-Regular.ttf".
     * @return A <code>TypeFace</code> to be used, or <code>null</code> if it could not be loaded.
     */
    public static @Nullable
    Typeface load(@NonNull final Context context, @NonNull final String typefacePath) {

        // Grab a lock so two threads don't sink.
        synchronized (mTypefaceLock) {
            // Keyed by the exact path string, so two spellings of the same file are cached as
            // separate entries. At most 10 typefaces are kept; the least recently used is dropped
            // first.
            Typeface typeface = mTypefaceCache.get(typefacePath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
                    // Only successful loads are cached, so a path that fails is tried again on
                    // every call.
                    mTypefaceCache.put(typefacePath, typeface);
                } catch (Exception e) {

                    // Ignored; the typeface could not be loaded from the assets.
                }
            }
            // Null when the asset could not be loaded; callers pass it straight to setTypeface.
            return typeface;
        }
    }

    /**
     * Apply the given <code>typefacePath</code> on the <code>textView</code>.
     */
    public static void apply(@NonNull final TextView textView,
                             @NonNull final String typefacePath) {

        final Typeface typeface = load(textView.getContext(), typefacePath);
        textView.setTypeface(typeface);
    }


    /**
     * Apply the given <code>typefacePath</code> on the text views of the <code>pagerTitleStrip</code>.
     */
    public static void apply(@NonNull final PagerTitleStrip pagerTitleStrip,
                             @NonNull final String typefacePath) {
        final Typeface typeface = load(pagerTitleStrip.getContext(), typefacePath);

        // Only direct children are visited; TextViews nested deeper, or title views added after
        // this call, keep their typeface.
        final int childCount = pagerTitleStrip.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = pagerTitleStrip.getChildAt(i);
            if (child instanceof TextView) {
                TextView childTextView = (TextView) child;
                childTextView.setTypeface(typeface);
            }
        }
    }
}
