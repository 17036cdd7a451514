/*
 * Wraps a TieredCancellation for the tier section and builds the localized free-cancellation
 * sentence from its client tiers.
 */
package be.draletor.viewmodel;

import android.databinding.BindingAdapter;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.TieredCancellation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceLocationTieredCancellationViewModel extends PMUViewModel {

    private TieredCancellation mTieredCancellation;

    public ServiceLocationTieredCancellationViewModel(TieredCancellation tieredCancellation) {
        mTieredCancellation = tieredCancellation;
    }

    @BindingAdapter("bind:tieredCancellationItems")
    public static void tieredCancellationItems(LinearLayout view, List<TieredCancellation.Item> items) {

    }

    /**
     * Returns the wrapped object itself, whose client list getFreeCancelText may reorder.
     */
    public TieredCancellation getTieredCancellation() {
        return mTieredCancellation;
    }

    /**
     * Sorts the client tiers in place, smallest parsed minutes first, and puts the absolute value
     * of the first tier into the TIME placeholder of the localized description. For example, tiers
     * of -120 and -30 give 120. With no tiers an empty string is returned, and a null wrapped
     * object throws.
     */
    public String getFreeCancelText() {
        String hours = "";
        if (mTieredCancellation.client != null && mTieredCancellation.client.size() > 0) {
            Collections.sort(mTieredCancellation.client, new Comparator<TieredCancellation.Item>() {
                @Override
                public int compare(TieredCancellation.Item lhs, TieredCancellation.Item rhs) {
                    return (Integer.parseInt(lhs.minutes) - Integer.parseInt(rhs.minutes));
                }
            });

            int minutes = Math.abs(Integer.parseInt(mTieredCancellation.client.get(0).minutes));
            hours = String.valueOf(minutes);
            return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICE_PRICING_FREE_CANCELLATION_DESCRIPTION, new String[] {"TIME" }, new String[] { hours });

        }
        return hours;
    }

}
