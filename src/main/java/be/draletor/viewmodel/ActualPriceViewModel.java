/*
 * Shows a service request's price in a TextView by polling the service request manager until both
 * the price and the adjusted price are known. The binding adapter setServiceRequestPrice is the
 * entry point. It finds or creates a progress view, stops any poll stored on the TextView and
 * starts a new one through pollPrice. pollPrice turns each incomplete response into an error so
 * the retry logic fetches again, and passes each complete one to setPrice. setPrice formats the
 * text on the main thread and hides the progress view. Instances register with the event bus and
 * the manager's property callbacks through addListeners and removeListeners.
 */
package be.draletor.viewmodel;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.BindingAdapter;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.BusProvider;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.Log;
import be.draletor.util.RxUtilities;
import be.draletor.view.client.ActualPriceView;

import bolts.CancellationTokenSource;

import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActualPriceViewModel  extends BaseObservable {

    private ServiceRequest mServiceRequest;

    CancellationTokenSource pollCancellation = new CancellationTokenSource();

    public final ObservableField<String> price = new ObservableField<>();
    public final ObservableField<String> originalPrice = new ObservableField<>();

    public final ObservableBoolean hasPrice = new ObservableBoolean(false);

    /**
     * Registered on the service request manager by addListeners; it reacts only to the property id
     * 1 and ignores every other change notification.
     */
    private Observable.OnPropertyChangedCallback mOnPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable observable, int i) {
            if (i == 1)
            {
                updateModel();
            }
        }
    };
    private ActualPriceView mView;

    /**
     * Calls updateModel once at construction, before any listener is registered.
     */
    public ActualPriceViewModel(ActualPriceView view) {
        mView = view;
        updateModel();
    }

    public void setServiceRequest(ServiceRequest serviceRequest)
    {
        mServiceRequest = serviceRequest;
    }

    public void  updateModel() {}

    public void cancelPoll(){
        Log.i("Client", "DEBUG: cancelPoll()");
        pollCancellation.cancel();

    }

    /**
     * Returns the Subscription so a caller can stop the poll; the result is null when the request
     * has no id, because nothing is started then.
     */
    public static Subscription pollPrice(final TextView view, final ServiceRequest serviceRequest, final View progressView) {

        Log.i("Client", "DEBUG: Polling for price");

        String serviceRequestId = serviceRequest.getServiceRequestId();

        // Without an id there is nothing to fetch, so the method logs and falls through to return
        // null.
        if(serviceRequestId != null) {

            Log.i("Client", "DEBUG: serviceRequestId != NULL");

            rx.Observable<ServiceRequest> job = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest(serviceRequestId);

            // Keep retrying until both prices are known
            rx.Observable<ServiceRequest> completeTasks = job
                    .flatMap(new Func1<ServiceRequest, rx.Observable<ServiceRequest>>() {
                        @Override
                        public rx.Observable<ServiceRequest> call(ServiceRequest job) {
                            // An incomplete response becomes an error on purpose, so that
                            // retryWhen, driven by RxUtilities.retryFunc(2L, TimeUnit.SECONDS,
                            // 450), resubscribes to job and fetches again. Results are then moved
                            // to the main thread for the view updates.
                            if (job.getPrice() != null && job.getAdjustedPrice() != null) {
                                return rx.Observable.just((job));
                            } else {
                                return rx.Observable.error(new Exception());
                            }
                        }
                    })
                    .retryWhen(RxUtilities.retryFunc(2L, TimeUnit.SECONDS, 450), Schedulers.immediate())
                    .observeOn(AndroidSchedulers.mainThread());



            // onError only logs, so when the retries end in an error the progress view stays
            // visible and the text is not changed.
            return completeTasks.subscribe(new Observer<ServiceRequest>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("Client", "DEBUG: TASK FAULTED");
                }

                @Override
                public void onNext(ServiceRequest serviceRequest) {

                    // The check repeats the flatMap filter, so the else branch should not be
                    // reached through this pipeline.
                    if (serviceRequest.getPrice() != null && serviceRequest.getAdjustedPrice() != null) {
                        Integer newAdjustedPrice = serviceRequest.getAdjustedPrice();
                        Integer newPrice = serviceRequest.getPrice();

                        Log.i("Client", "Price : " + newPrice + "    AdjustedPrice : " + newAdjustedPrice);

                        String currency = null;
                        // Each link of the pricing, country and currency chain is checked, so a
                        // missing one leaves currency null instead of throwing.
                        if(serviceRequest.getServicePricing() != null && serviceRequest.getServicePricing().getCountry() != null && serviceRequest.getServicePricing().getCountry().getISOCurrency() != null) {
                            currency = serviceRequest.getServicePricing().getCountry().getISOCurrency();
                        }
                        setPrice( view,  progressView,  newAdjustedPrice,  newPrice,  currency);


                    }else{
                        Log.i("Client", "DEBUG: PRICE == NULL");
                    }
                }
            });
        }else{
            Log.i("Client", "DEBUG: serviceRequestId == NULL");
        }

        return null;
    }

    /**
     * Public and static, so it can be called from any thread; posting to the main looper makes the
     * view updates run on the UI thread, after the message currently being handled.
     */
    public static void setPrice(final TextView view, final View progressView, final Integer newAdjustedPrice, final Integer newPrice, final String currency){

          new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {

                  // The price has changed here.
                  String priceText;
                  // An adjusted price of -1 is treated the same as none. For example, adjusted
                  // 1200 and price 1500 give the formatted 1200 followed by the formatted 1500 in
                  // parentheses.
                  if (newAdjustedPrice != null && newAdjustedPrice != -1) {
                      priceText = CurrencyFormatter.formatPrice(newAdjustedPrice, currency, 2);
                      priceText += " (" + CurrencyFormatter.formatPrice(newPrice, currency, 2) + ")";

                      Spannable spanRange = new SpannableString(priceText);

                      // The span runs from the opening parenthesis to the end of the text, so only
                      // the bracketed price is drawn at 60% size.
                      spanRange.setSpan(new RelativeSizeSpan(0.60f), priceText.indexOf("("), priceText.length(), 0);

                      view.setText(spanRange);
                  } else {
                      priceText = CurrencyFormatter.formatPrice(newPrice, currency, 2);
                      view.setText(priceText);
                  }

                  // A price of 0 replaces any text set above with the localized free label.
                  // pollPrice only calls this with a non-null price, which the unboxing here
                  // needs.
                  if(newPrice == 0){
                      view.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FREE));
                  }

                  // The progress view is hidden only after text has been set; a poll that never
                  // completes leaves it shown.
                  progressView.setVisibility(View.GONE);
              }
          });
    }

    /**
     * Must be paired with removeListeners; both the bus registration and the manager callback keep
     * a reference to this view model until removed.
     */
    public void addListeners()
    {
        BusProvider.getInstance().register(this);
        TaxiSingleton.getInstance().getServiceRequestManager().addOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    public void removeListeners()
    {
        BusProvider.getInstance().unregister(this);
        TaxiSingleton.getInstance().getServiceRequestManager().removeOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    /**
     * Otto delivers ServiceRequestStateEvent here only while this object is registered through
     * addListeners; the handler only logs the new data state.
     */
    @Subscribe
    public void onTaxiSearchEvent(ServiceRequestStateEvent event) {
        Log.i("Client", "ActualPriceViewModel " + event.dataState.toString());


    }

    /**
     * progressBar is a view id looked up in the hosting Activity. When it is null or the context
     * is not an Activity, a detached View stands in, so setPrice can hide it without null checks.
     */
    @BindingAdapter({"bind:serviceRequestPrice", "bind:progressBar"})
    public static void setServiceRequestPrice (final TextView view,  ServiceRequest serviceRequest, Integer progressBar) {

        View progressView;

        if(progressBar != null && view.getContext() instanceof Activity){
            Activity activity = (Activity)view.getContext();

            progressView = activity.findViewById(progressBar);
            progressView.setVisibility(View.VISIBLE);

        }else{
            progressView = new View(view.getContext());
        }

        // A rebind stops the poll of the request bound before, so one poll at most writes into the
        // view.
        Subscription previous = (Subscription) view.getTag(R.id.price_poll);
        if (previous != null) {
            previous.unsubscribe();
        }
        // pollPrice may return null, which clears the tag, so the next rebind finds no poll to
        // unsubscribe.
        view.setTag(R.id.price_poll, ActualPriceViewModel.pollPrice(view, serviceRequest, progressView));

    }

}
