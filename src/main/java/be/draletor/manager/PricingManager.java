/*
 * Works out trip prices in cents and loads pricing tables through a Parse cloud function,
 * returning each result as a Bolts Task. getPrice checks the local promotion manager for a fixed
 * fee on the route and returns that fee straight away. Otherwise it gets duration and distance
 * from the location controller and applies the pricing's base charge, per-minute fee and
 * per-kilometre fee. The result is never lower than the current service location's pre-book
 * minimum charge. getDiscountedPrice chains onto getPrice and applies the outgoing request's promo
 * code, and getPricing prefers location-specific pricing over national pricing.
 */
package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;

import be.draletor.TaxiSingleton;
import be.draletor.model.PromoCode;
import be.draletor.model.api.LocalPromotion;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServicePricing;
import be.draletor.model.api.ServiceRequest;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DistanceMatrixElement;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

public class PricingManager extends BaseObservable {

    /**
     * Name of the Parse cloud function called by getPricing; it receives a single
     * "serviceLocationId" parameter.
     */
    private final static String ACTION_GET_PRICING_FOR_SERVICE_LOCATION_WITH_SERVICE_LOCATION_ID = "getPricingForServiceLocationWithServiceLocationId";

    private final Context mContext;

    public PricingManager(Context context) {
        this.mContext = context;
    }

    public Task<Integer> getPrice(ServiceRequest serviceRequest) {

        return null;
    }

    /**
     * The returned task is completed by hand through a TaskCompletionSource, either at once with a
     * promotion fee or later from the duration lookup.
     */
    public Task<Integer> getPrice(final LatLng from, LatLng to, final ServicePricing pricing) {
        final Task<Integer>.TaskCompletionSource getPricing = Task.create();

        ServiceLocation serviceLocation = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();

        // The promotion lookup uses the current service location's type code; a fixed fee of -1
        // means the promotion does not set the price.
        LocalPromotion localPromotion = TaxiSingleton.getInstance().getLocalPromotionManager().getLocalPromotion(from, to, serviceLocation.getType().getCode());

        // A local promotion with a fixed fee overrides the computed price
        if(localPromotion != null && localPromotion.getPricing().getFixedFee() != -1) {
            getPricing.setResult(localPromotion.getPricing().getFixedFee());
            return getPricing.getTask();
        }


        // If the duration lookup fails, its error is passed on as the error of the returned task.
        TaxiSingleton.getInstance().getLocController().getDuration(from, to).continueWith(new Continuation<DistanceMatrixElement, Object>() {
            @Override
            public Object then(Task<DistanceMatrixElement> task) throws Exception {

                if(!task.isFaulted()) {

                    DistanceMatrixElement distance = task.getResult();

                    // Dividing by 60 gives whole minutes, so 930 seconds gives 15.
                    double minutes = distance.duration.inSeconds / 60;
                    double kmTotal = (distance.distance.inMeters);

                    ServiceLocation serviceLocation = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();

                    // Example: a base charge of 250, a minute fee of 30 and a kilometre fee of
                    // 150, for 15 minutes and 8,000 m, gives 250 + 450 + 1200 = 1900 cents.
                    double price = pricing.getLowDefaultCharge() + (pricing.getLowMinuteFee() * minutes) + (pricing.getLowKilometerFee() * (kmTotal / 1000));
                    // Prices are in cents and rounded to a tenth of the currency unit
                    if (price <= serviceLocation.getServicePricingPreBook().getMinimumCharge()) {
                        // The minimum charge is rounded the same way as a computed price, so a
                        // minimum of 1250 gives 12.5 and then 1250 again.
                        BigDecimal bd = new BigDecimal( serviceLocation.getServicePricingPreBook().getMinimumCharge() / (double)100);
                        double val = bd.setScale(1, RoundingMode.HALF_UP).doubleValue();

                        getPricing.setResult((int) (100 * val));

                    } else {
                        // Example: a price of 1937 becomes 19.37, rounds half-up to 19.4, and is
                        // set as 1940.
                        BigDecimal bd = new BigDecimal(price / (double)100);

                        double val = bd.setScale(1, RoundingMode.HALF_UP).doubleValue();
                        getPricing.setResult((int) (100 * val));
                    }
                } else {
                    getPricing.setError(task.getError());
                }

                return null;
            }
        });

        return getPricing.getTask();
    }


    /**
     * Bolts onSuccess skips this continuation when getPrice faulted or was cancelled, and passes
     * that state on to the returned task.
     */
    public Task<Integer> getDiscountedPrice(final LatLng from, LatLng to, final ServicePricing pricing) {

        Task<Integer> getDiscountedPrice = getPrice(from, to, pricing).onSuccess(new Continuation<Integer, Integer>() {
            @Override
            public Integer then(Task<Integer> task) throws Exception {
                Integer price = task.getResult();

                // A discount applies only while an outgoing service request exists; otherwise the
                // undiscounted price is returned.
                if(TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest() != null) {
                    PromoCode code = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getPromocode();
                    price = code.getDiscountedPrice(price);
                }

                return price;
            }
        });

        return getDiscountedPrice;
    }


    /**
     * Callers must check for cancellation as well as errors, because a missing or unusable
     * response cancels the task instead of failing it.
     */
    public Task<ServicePricing> getPricing(ServiceLocation serviceLocation) {
        final Task<ServicePricing>.TaskCompletionSource getPricing = Task.create();

        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceLocationId", serviceLocation.getId());

        ParseCloud.callFunctionInBackground(ACTION_GET_PRICING_FOR_SERVICE_LOCATION_WITH_SERVICE_LOCATION_ID, params, new FunctionCallback <Object> () {
            @Override
            public void done(Object list, ParseException e) {
                // A Parse error fails the task with that exception.
                if (e != null) {
                    getPricing.setError(e);
                } else {

                    // The reply must be a HashMap that holds "pricingNational"; if it does not,
                    // even a reply holding only "pricingSpecific" is treated as unusable.
                    if(list == null || ! (list instanceof HashMap) || ((HashMap) list).get("pricingNational") == null) {
                        getPricing.setCancelled();
                        return;
                    }

                    ParseObject pricingNational = (ParseObject) ((HashMap) list).get("pricingNational");
                    ParseObject pricingSpecific = (ParseObject) ((HashMap) list).get("pricingSpecific");

                    // Location-specific pricing takes precedence over the national one
                    if(pricingSpecific != null) {
                        // ServicePricing.from turns the chosen ParseObject into the model that
                        // getPrice reads its fees from.
                        getPricing.setResult(ServicePricing.from(pricingSpecific));
                        return;

                    } else if(pricingNational != null) {
                        getPricing.setResult(ServicePricing.from(pricingNational));
                        return;
                    }

                    getPricing.setCancelled();
                }
            }
        });
        return getPricing.getTask();
    }

}
