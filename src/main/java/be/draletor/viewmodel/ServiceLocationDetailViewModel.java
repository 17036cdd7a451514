/*
 * Supplies the service location detail screen from one ServiceLocation: its type icon, localized
 * section titles, and child view models for on-demand pricing, prebook pricing and the map. Each
 * child getter builds a new view model on every call, all reading the same location.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceLocation;
import be.draletor.view.client.ServiceLocationDetailActivity;

public class ServiceLocationDetailViewModel extends BaseObservable {

    public ObservableField<String> serviceLocationType = new ObservableField<>();
    public ObservableField<Location> fromLocation = new ObservableField<>();
    public ObservableField<Location> toLocation = new ObservableField<>();
    private ServiceLocation mServiceLocation;
    private ServiceLocationDetailActivity mView;

    public ServiceLocationDetailViewModel(ServiceLocationDetailActivity view, ServiceLocation serviceLocation) {
        mServiceLocation = serviceLocation;
        mView = view;
    }

    /**
     * The icon comes from the location's type.
     */
    public String getImage() {
        return mServiceLocation.getType().getIcon();
    }

    /**
     * The true flag marks on-demand pricing, which makes the child's hasCancellationCutoff return
     * false. getPreBookPricing passes false.
     */
    public ServiceLocationPricingViewModel getOnDemandPricing() {
        return new ServiceLocationPricingViewModel(mServiceLocation.getServicePricingOnDemand(), true);
    }

    public ServiceLocationPricingViewModel getPreBookPricing() {
        return new ServiceLocationPricingViewModel(mServiceLocation.getServicePricingPreBook(), false);
    }

    public String getOnDemandTitle() {
        return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICE_PRICING_ONDEMAND);
    }

    public String getPreBookTitle() {
        return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICE_PRICING_PREBOOK);
    }

    /**
     * Wraps the same ServiceLocation, whose coordinates and radius the map binding uses.
     */
    public ServiceLocationMapViewModel getLocation() {
        return new ServiceLocationMapViewModel(mServiceLocation);
    }

}
