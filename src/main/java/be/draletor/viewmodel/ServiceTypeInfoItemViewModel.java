/*
 * Backs one key/value row of service type info, with special handling for the row whose key equals
 * the localized minimum-fee label. For that key, setKey reads the current service location's
 * on-demand and prebook pricing to choose visibility and fill the value, and a click opens
 * ServiceLocationDetailActivity for that location. Other keys get their value only through
 * setValue. Row identity is found by comparing the key text with the localized label, so both must
 * come from the same localization manager.
 */
package be.draletor.viewmodel;

import android.content.Intent;
import android.content.res.Resources;
import android.databinding.ObservableField;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServicePricing;
import be.draletor.util.CurrencyFormatter;
import be.draletor.view.client.ServiceLocationDetailActivity;
import be.draletor.view.client.ServiceTypeInfoItemView;

public class ServiceTypeInfoItemViewModel extends PMUViewModel {

    public ObservableField<String> key = new ObservableField<>();
    public ObservableField<String> value = new ObservableField<>();

    private ServiceTypeInfoItemView mView;
    private LocalServiceManager mServiceLocationManager;
    private final ServiceRequestManager mServiceRequestManager;

    private boolean mOverrideValue;


    public ServiceTypeInfoItemViewModel(ServiceTypeInfoItemView view, Resources res) {
        super();
        this.mView = view;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mServiceLocationManager = TaxiSingleton.getInstance().getLocalServiceManager();
        init();
    }

    public void init() {

    }

    public View.OnClickListener getOnClicked() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // key.get() is dereferenced here, so setKey must have run before the row can be
                // clicked.
                if (key.get().equals(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICETYPE_PROPERTIES_MINIMUM_FEE_ABV))) {
                    Intent intent = new Intent(mView.getContext(), ServiceLocationDetailActivity.class);
                    // The detail activity receives the current service location id under the
                    // "serviceLocationId" extra.
                    intent.putExtra("serviceLocationId", TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getId());
                    mView.getContext().startActivity(intent);
                }

            }
        };
    }

    @Override
    public void addListeners() {
        super.addListeners();
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
    }

    public void setKey(String s) {
        this.key.set(s);

        // Fetched for every key but only dereferenced in the minimum-fee branch, where a current
        // location must exist.
        ServiceLocation serviceLocation = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();

        if (s.equals(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICETYPE_PROPERTIES_MINIMUM_FEE_ABV))) {

            ServicePricing onDemandPricing = serviceLocation.getServicePricingOnDemand();
            ServicePricing preBookPricing = serviceLocation.getServicePricingPreBook();

            // Both pricings: visible, lowest of the two minimums. Only on-demand: visible,
            // on-demand passed twice so it is compared with itself. No on-demand pricing, even
            // with a prebook one: row hidden.
            if (onDemandPricing != null && preBookPricing != null) {
                mView.setVisibility(View.VISIBLE);
                setPrice(onDemandPricing, preBookPricing);
            } else if (onDemandPricing != null) {
                mView.setVisibility(View.VISIBLE);
                setPrice(onDemandPricing, onDemandPricing);
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: on-demand minimum 500 and prebook 300 give Math.min 300, formatted in the on-demand
     * pricing country's currency; on-demand 0 and prebook 300 give the localized free text.
     */
    private void setPrice(ServicePricing onDemandPricing, ServicePricing preBookPricing) {

        int minOndemand = onDemandPricing.getMinimumCharge();
        int minPreBook = preBookPricing.getMinimumCharge();

        /* if either is 0, show 'free' */
        if (minOndemand == 0 || minPreBook == 0) {
            value.set(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICE_TYPE_MINIMUM_TARIF_FREE));
        } else {
            value.set(CurrencyFormatter.formatPrice(Math.min(minPreBook, minOndemand), onDemandPricing.getCountry().getISOCurrency(), 2));
        }
    }

    public void setValue(String s) {
        this.value.set(s);
    }
}
