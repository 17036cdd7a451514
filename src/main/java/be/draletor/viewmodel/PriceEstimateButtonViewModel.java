/*
 * Backs the price estimate button. It reports whether the outgoing request already has a
 * destination and picks the button label by whether a local promotion covers the trip. On click it
 * logs an analytics event and hands off to the view to choose the pickup location. Every value is
 * read from the shared outgoing request at call time; hasEstimate is set only once, by init,
 * during construction.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.LocalPromotion;
import be.draletor.model.api.ServiceRequest;
import be.draletor.view.client.PriceEstimateButtonView;

import com.google.android.gms.maps.model.LatLng;

public class PriceEstimateButtonViewModel extends PMUViewModel {

    private PriceEstimateButtonView mView;
    public ObservableBoolean hasEstimate = new ObservableBoolean();
    public ObservableField<String> estimate = new ObservableField<>();

    public PriceEstimateButtonViewModel(PriceEstimateButtonView view, Resources resources) {
        this.mView = view;
        init();
    }

    /**
     * Only the destination decides this; a missing or null request also counts as having no
     * estimate.
     */
    public void init() {
        ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        if (request != null && request.getToLocation() != null) {
            hasEstimate.set(true);
        } else {
            hasEstimate.set(false);
        }
    }

    public View.OnClickListener getOnClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
                TaxiSingleton.trackEvent("service-type-controller", "estimate", null);
                mView.startGetFromLocation();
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

    /**
     * Returns null when either the request or its origin is missing, and getToLocation follows the
     * same rule for the destination; both nulls are passed on to the promotion lookup.
     */
    public LatLng getFromLocation() {
        ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        return request != null && request.getFromLocation() != null ? TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getFromLocation()
                .getCoordinates() : null;
    }

    public LatLng getToLocation() {
        ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        return request != null && request.getToLocation() != null ? TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getToLocation()
                .getCoordinates() : null;
    }

    /**
     * A promotion covering the origin and destination pair switches the label to the fixed-price
     * text; otherwise the label asks for a calculation.
     */
    public String getLabel() {
        LocalPromotion localPromotion = TaxiSingleton.getInstance().getLocalPromotionManager().getLocalPromotion(getFromLocation(), getToLocation());
        return localPromotion != null ? TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ESTIMATE_FIXED_PRICE) : TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ESTIMATE_CALCULATION_BUTTON);
    }
}
