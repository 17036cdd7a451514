/*
 * Backs the ride estimate confirmation screen and supplies a binding adapter that fills a TextView
 * with an estimated price or travel time. The view model copies the outgoing request's from and to
 * locations into observable fields and forwards button clicks to the activity. The static
 * loadImage adapter picks its work from the calculate attribute and shows an optional progress bar
 * looked up by id in the hosting activity. It then starts an asynchronous price or duration
 * request; a continuation on the UI thread writes the result and hides the bar. The four-attribute
 * overload delegates with no format.
 */
package be.draletor.viewmodel;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.BindingAdapter;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.TextView;

import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.model.PromoCode;
import be.draletor.model.TaxiEntity;
import be.draletor.model.api.LocalPromotion;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceLocation;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.DateTimeFormattingUtils;
import be.draletor.view.client.RideEstimateConfirmActivity;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DistanceMatrixElement;

public class RideEstimateViewModel extends BaseObservable {
    public ObservableField<Location> fromLocation = new ObservableField<>();
    public ObservableField<Location> toLocation = new ObservableField<>();
    private RideEstimateConfirmActivity mView;
    private LocalServiceManager mLocalServiceManager;

    public RideEstimateViewModel(RideEstimateConfirmActivity view) {
        mView = view;
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
        // Replaces the initial fields with new ones holding the request's locations as read here;
        // the request is not read again afterwards.
        fromLocation = new ObservableField<Location>(TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getFromLocation());
        toLocation = new ObservableField<Location>(TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getToLocation());
    }

    public View.OnClickListener getOnConfirm() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.confirm();
            }
        };
    }

    public View.OnClickListener getOnFromLocation() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.startGetFromLocation();
            }
        };
    }

    public View.OnClickListener getOnToLocation() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.startGetToLocation();
            }
        };
    }

    public View.OnClickListener getOnMoreInfo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.startMoreInfo();
            }
        };
    }

    @BindingAdapter({"bind:fromLocation", "bind:toLocation", "bind:calculate", "bind:progressBar", "bind:format"})
    public static void loadImage(final TextView textView, final LatLng fromLocation, final LatLng toLocation, final String calculate, Integer progressBar, final String format) {
        // A detached placeholder view stands in when no progress bar id is given or the context is
        // not an Activity, so the later setVisibility(GONE) calls need no null check.
        View tempPb = new View(textView.getContext());
        if(progressBar != null && textView.getContext() instanceof Activity) {
            Activity activity = (Activity) textView.getContext();
            tempPb = activity.findViewById(progressBar);
            tempPb.setVisibility(View.VISIBLE);
        }
        final View progressBarView = tempPb;
        // The three price modes share one path and differ only in the continuation; a calculate
        // value other than these and "time" writes nothing and leaves a found progress bar
        // visible.
        if("price".equals(calculate) || "price+range".equals(calculate) || "price+promocode".equals(calculate)) {
            LocalPromotion localPromotion = TaxiSingleton.getInstance().getLocalPromotionManager().getLocalPromotion(fromLocation, toLocation);
            // A local promotion for this route wins in every price mode: its fixed fee is shown at
            // once, with no range and no promo discount.
            if(localPromotion != null) {
                final String fixedPrice = CurrencyFormatter.formatPrice(localPromotion.getPricing().getFixedFee(), localPromotion.getPricing().getCountry().getISOCurrency());
                textView.setText(fixedPrice);
                progressBarView.setVisibility(View.GONE);
            } else {
                final ServiceLocation serviceLocation = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();
                // The price comes back as an Integer and is formatted with the currency of the
                // on-demand pricing's country.
                TaxiSingleton.getInstance().getPricingManager().getPrice(fromLocation, toLocation, serviceLocation.getServicePricingPreBook())
                    .continueWith(new Continuation<Integer, Object>() {
                        @Override
                        public Object then(Task<Integer> task) throws Exception {
                            // On failure the text keeps its previous value; the progress bar is
                            // hidden in both cases.
                            if (task.isCompleted() && !task.isFaulted()) {
                                String stringPrice = CurrencyFormatter.formatPrice(task.getResult(), serviceLocation.getServicePricingOnDemand().getCountry().getISOCurrency());
                                // The discount applies only in "price+promocode" mode and only
                                // when an outgoing request with a promo code exists; otherwise the
                                // plain price stays.
                                if ("price+promocode".equals(calculate) && TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest() != null && TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getPromocode() != null) {
                                    PromoCode promoCode = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getPromocode();
                                    stringPrice = CurrencyFormatter.formatPrice(promoCode.getDiscountedPrice(task.getResult()), serviceLocation.getServicePricingOnDemand().getCountry().getISOCurrency());
                                }
                                // The range replaces any earlier text and truncates each end
                                // toward zero; a price of 1999 gives 1799 (from 1799.1) and 2198
                                // (from 2198.9), shown as "from - to".
                                if ("price+range".equals(calculate)) {
                                    // Show an estimate range of -10% to +10% around the calculated price
                                    String pricefromPrice = CurrencyFormatter.formatPrice((int) (task.getResult() * 0.9), serviceLocation.getServicePricingOnDemand().getCountry().getISOCurrency());
                                    String pricetoPrice = CurrencyFormatter.formatPrice((int) (task.getResult() * 1.1), serviceLocation.getServicePricingOnDemand().getCountry().getISOCurrency());
                                    stringPrice = pricefromPrice +" - "+ pricetoPrice;
                                }
                                textView.setText(stringPrice);
                            }
                            progressBarView.setVisibility(View.GONE);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
            }
        } else if("time".equals(calculate)){
            // Without a destination, the time is how long the nearest taxi to the device's
            // location needs to reach the pickup point.
            if(toLocation == null) {
                TaxiSingleton.getInstance().getClientController().getNearestTaxi(TaxiSingleton.getInstance().getLocation()).continueWithTask(new Continuation<TaxiEntity, Task<DistanceMatrixElement>>() {
                    @Override
                    public Task<DistanceMatrixElement> then(Task<TaxiEntity> task) throws Exception {
                        if(task.isCompleted() && task.getResult() != null) {
                            return TaxiSingleton.getInstance().getLocController().getDuration(task.getResult().getLatLng(), fromLocation);
                        }
                        // No taxi, or a failed lookup, yields a null task here; Bolts then
                        // completes the chained task with a null result, which the next step shows
                        // as "??".
                        return null;
                    }
                }).continueWith(new Continuation<DistanceMatrixElement, Object>() {
                    @Override
                    public Object then(Task<DistanceMatrixElement> task) throws Exception {
                        if (!task.isFaulted() && task.getResult() != null) {
                            DistanceMatrixElement distance = task.getResult();
                            // Duration seconds are turned into milliseconds for formatTime; 754 s
                            // becomes 754000 ms, formatted with "HH:mm" unless a format was bound.
                            long milli = distance.duration.inSeconds * 1000;
                            if(format == null) {
                                textView.setText(DateTimeFormattingUtils.formatTime(milli, "HH:mm"));
                            } else {
                                textView.setText(DateTimeFormattingUtils.formatTime(milli, format));
                            }
                        } else {
                            textView.setText("??");
                        }
                        progressBarView.setVisibility(View.GONE);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            } else {
                // With both locations, the duration is requested directly between them.
                TaxiSingleton.getInstance().getLocController().getDuration(fromLocation, toLocation).continueWith(new Continuation<DistanceMatrixElement, Object>() {
                    @Override
                    public Object then(Task<DistanceMatrixElement> task) throws Exception {
                        // Unlike the nearest-taxi branch, a failure leaves the text unchanged
                        // instead of showing "??".
                        if (!task.isFaulted()) {
                            DistanceMatrixElement distance = task.getResult();
                            long milli = distance.duration.inSeconds * 1000;
                            if(format == null) {
                                textView.setText(DateTimeFormattingUtils.formatTime(milli, "HH:mm"));
                            } else {
                                textView.setText(DateTimeFormattingUtils.formatTime(milli, format));
                            }
                        }
                        progressBarView.setVisibility(View.GONE);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    /**
     * Used when a layout sets no format; passing null makes the time mode fall back to "HH:mm".
     */
    @BindingAdapter({"bind:fromLocation", "bind:toLocation", "bind:calculate", "bind:progressBar"})
    public static void loadImage(final TextView textView, final LatLng fromLocation, final LatLng toLocation, final String calculate, Integer progressBar) {
        loadImage(textView, fromLocation, toLocation, calculate, progressBar, null);
    }
}
