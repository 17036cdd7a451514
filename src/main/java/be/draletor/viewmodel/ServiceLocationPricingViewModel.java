/*
 * Presents one ServicePricing in the pricing section: the formatted minimum charge, a yes or no
 * for cancellation fees, and the free-cancellation cutoff taken from the client tiers. The
 * onDemand flag only affects hasCancellationCutoff. getTieredCancellation hands the same tier data
 * to a child view model.
 */
package be.draletor.viewmodel;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.TieredCancellation;
import be.draletor.model.api.ServicePricing;
import be.draletor.util.CurrencyFormatter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceLocationPricingViewModel extends PMUViewModel {

    private ServicePricing mServicePricing;
    private boolean mOnDemand = false;

    public ServiceLocationPricingViewModel(ServicePricing servicePricing, boolean onDemand) {
        mServicePricing = servicePricing;
        mOnDemand = onDemand;
    }

    public String getMinimumCharge() {
        // Formatted with the country's ISO currency code.
        return CurrencyFormatter.formatPrice(mServicePricing.getMinimumCharge(), mServicePricing.getCountry().getISOCurrency());
    }

    /**
     * Shows the absolute value of the smallest tier's minutes followed by the localized minute
     * abbreviation. For example, tiers of -60 and -30 sort with -60 first, giving 60 and the
     * abbreviation. If there are no tiers the result is empty. A non-numeric minutes string makes
     * parseInt throw.
     */
    public String getCancellationCutoff() {
        String hours = "";
        if (mServicePricing.getTieredCancellationFee() != null && mServicePricing.getTieredCancellationFee().client != null && mServicePricing.getTieredCancellationFee().client.size() > 0) {
            final List<TieredCancellation.Item> items = mServicePricing.getTieredCancellationFee().client;
            // The sort reorders the pricing's own tier list, so later readers of those tiers see
            // it sorted.
            Collections.sort(items, new Comparator<TieredCancellation.Item>() {
                @Override
                public int compare(TieredCancellation.Item lhs, TieredCancellation.Item rhs) {
                    return (Integer.parseInt(lhs.minutes) - Integer.parseInt(rhs.minutes));
                }
            });
            int minutes = Math.abs(Integer.parseInt(items.get(0).minutes));
            hours = String.valueOf(minutes) + " " + TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DATE_MINUTE_ABV);
        }

        return hours;
    }

    /**
     * Unlike getCancellationCutoff, this does not check for an empty tier list. A prebook pricing
     * with an empty list therefore reports true while the cutoff text is empty.
     */
    public boolean hasCancellationCutoff() {
        return (mOnDemand == false) && mServicePricing.getTieredCancellationFee() != null && mServicePricing.getTieredCancellationFee().client != null;
    }

    /**
     * True whenever the formatter returns non-null text for the minimum charge.
     */
    public boolean hasMinimumCharge() {
        return getMinimumCharge() != null;
    }

    /**
     * Returns localized yes when at least one client tier exists, and no otherwise.
     * hasCancellationFee also accepts an empty list.
     */
    public String getCancellationFee() {
        return (mServicePricing.getTieredCancellationFee() != null && mServicePricing.getTieredCancellationFee().client != null && mServicePricing.getTieredCancellationFee().client.size() > 0) ? TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_YES) : TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NO);
    }

    public boolean hasCancellationFee() {
        return mServicePricing.getTieredCancellationFee() != null && mServicePricing.getTieredCancellationFee().client != null;
    }

    public ServiceLocationTieredCancellationViewModel getTieredCancellation() {
        return new ServiceLocationTieredCancellationViewModel(mServicePricing.getTieredCancellationFee());
    }

}
