/*
 * Backs the price estimate text by fetching the regular price and, when a promo code is set, a
 * discounted price for the outgoing request's route. It formats both in the currency of the
 * pricing country. init runs once at construction and again on every property change of the
 * service request manager, once addListeners has registered for them. Each run starts new
 * asynchronous pricing requests, and their continuations write into the observable fields that the
 * layout binds to.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import be.draletor.TaxiSingleton;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.CurrencyFormatter;
import be.draletor.view.client.PriceEstimateTextView;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;

public class PriceEstimateTextViewModel extends PMUViewModel {

    private PriceEstimateTextView mView;
    private final ServiceRequestManager mServiceRequestManager;
    public ObservableBoolean hasEstimate = new ObservableBoolean();
    public ObservableField<String> price = new ObservableField<>();
    public ObservableField<String> discountedPrice = new ObservableField<>();

    public PriceEstimateTextViewModel(PriceEstimateTextView view, Resources resources) {
        this.mView = view;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        this.init();
    }

    private void updateUI() {
        this.init();
    }

    public void init() {
        // An estimate needs both origin and destination; with either missing, hasEstimate turns
        // false and no pricing request is made.
        final ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();
        if (request != null && request.getToLocation() != null && request.getFromLocation() != null) {
            hasEstimate.set(true);
            // The discounted price is fetched only when a promo code is present; otherwise the
            // view hides the discounted line at once.
            if (request.getPromocode() != null) {
                TaxiSingleton.getInstance().getPricingManager()
                        .getDiscountedPrice(request.getFromLocation().getCoordinates(), request.getToLocation().getCoordinates(), request.getServicePricing())
                        .continueWith(new Continuation<Integer, Object>() {
                            @Override
                            public Object then(Task<Integer> task) throws Exception {
                                // A faulted, cancelled or empty result hides the discounted line
                                // rather than showing an old value.
                                if (task.isFaulted() || task.isCancelled() || task.getResult() == null) {
                                    mView.showDiscountedPrice(false);
                                    return null;
                                }
                                mView.showDiscountedPrice(true);
                                String stringPrice = CurrencyFormatter.formatPrice(task.getResult(), request.getServicePricing().getCountry().getISOCurrency());
                                discountedPrice.set(stringPrice);
                                return null;
                            }
                        });
            } else {
                mView.showDiscountedPrice(false);
            }
            // The regular price is requested whether or not a promo code exists, and independently
            // of the discount request, so the two may finish in either order.
            TaxiSingleton.getInstance().getPricingManager()
                    .getPrice(request.getFromLocation().getCoordinates(), request.getToLocation().getCoordinates(), request.getServicePricing())
                            .continueWith(new Continuation<Integer, Object>() {
                                @Override
                                public Object then(Task<Integer> task) throws Exception {
                                    // On failure the price field keeps whatever it held before.
                                    if (task.isFaulted() || task.isCancelled() || task.getResult() == null) {
                                        return null;
                                    }
                                    String stringPrice = CurrencyFormatter.formatPrice(task.getResult(), request.getServicePricing().getCountry().getISOCurrency());
                                    price.set(stringPrice);
                                    return null;
                                }
                            });
        } else {
            hasEstimate.set(false);
        }

    }

    @Override
    public void addListeners() {
        super.addListeners();
        mServiceRequestManager.addOnPropertyChangedCallback(mServiceRequestManagerListener);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        mServiceRequestManager.removeOnPropertyChangedCallback(mServiceRequestManagerListener);
    }

    /**
     * Returns null when the request or its origin is missing, and getToLocation does the same for
     * the destination.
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
     * Any change on the manager, whatever the property id, triggers a full re-run of init and
     * therefore new pricing requests.
     */
    private Observable.OnPropertyChangedCallback mServiceRequestManagerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable observable, int i) {
            init();
        }
    };
}
