/*
 * Backs the screen that shows and edits one prebooked ride. Everything is read from the head of a
 * shared ServiceRequest list, and later entries are used for status and duration. load fills the
 * observable fields, may reverse-geocode the itinerary ends, and fetches the cancellation fee
 * before emitting. The cancel click listener uses that fee to decide between asking the activity
 * for a cost warning and calling cancel, which cancels the head request and closes the activity on
 * success. setFromLocation and setToLocation swap in an edited copy of the head request and push
 * it back to the activity.
 */
package be.draletor.viewmodel;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.location.Address;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.RidePoint;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.ServiceType;
import be.draletor.util.AddressUtils;
import be.draletor.util.DateTimeFormattingUtils;
import be.draletor.util.Log;
import be.draletor.view.client.PrebookDetailActivity;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScheduleEditViewModel extends BaseObservable {

    /**
     * Display strings and coordinates for pickup and drop-off. load fills them from the head
     * request and from geocoding, and setFromLocation and setToLocation overwrite them on edits.
     */
    public ObservableField<String> fromLocation = new ObservableField<>();
    public ObservableField<String> toLocation = new ObservableField<>();
    public ObservableField<LatLng> fromCoordinates = new ObservableField<>();
    public ObservableField<LatLng> toCoordinates = new ObservableField<>();
    /**
     * Mirrors mRequests.get(0). load and both location setters keep it in step.
     */
    public ObservableField<ServiceRequest> serviceRequest = new ObservableField<>();
    /**
     * Set by load. It is false when the head request has no destination, and true once a
     * destination or a geocoded itinerary end is known.
     */
    public ObservableBoolean hasToLocation = new ObservableBoolean();
    public ObservableBoolean hasFromLocation = new ObservableBoolean();
    private PrebookDetailActivity mView;
    /**
     * Index 0 is the request being shown and edited. Index 1 carries the cancellation status, and
     * the last entry's createdAt is used by getExactDuration.
     */
    private List<ServiceRequest> mRequests;
    /**
     * Null until load's fee task finishes. The cancel listener treats null, or any value of 0 or
     * less, as no fee.
     */
    private Integer cancellationFee;

    /**
     * The list is stored by reference. setFromLocation and setToLocation replace its first entry,
     * so the caller's list changes too.
     */
    public ScheduleEditViewModel(List<ServiceRequest> serviceRequest, PrebookDetailActivity view) {
        mView = view;
        mRequests = serviceRequest;
        updateModel();
    }

    public void updateModel() {

    }

    public View.OnClickListener getOnToLocationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequests.get(0).isOpen()) {
                }
            }
        };
    }

    public View.OnClickListener getOnFromLocationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequests.get(0).isOpen()) {
                }
            }
        };
    }

    public View.OnClickListener getOnCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "getOnCancelClickListener");

                // If load has not yet stored a fee, this check fails and cancel runs at once with
                // no warning. A positive fee passes the amount and the pricing country to the
                // activity, and cancel is not called here.
                if (cancellationFee != null && cancellationFee > 0) {
                    mView.showWarningCostsMayApply(cancellationFee, mRequests.get(0).getServicePricing().getCountry());
                } else {
                    cancel();
                }
            }
        };
    }

    /**
     * Formats the pickup time when the head request has one, and falls back to its creation time
     * otherwise. getDate makes the same choice, so the two always describe the same instant.
     */
    public String getTime() {
        String time;
        if (mRequests.get(0).getPickupDateTime() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mRequests.get(0).getPickupDateTime().getTime());
            time = DateTimeFormattingUtils.formatTime(calendar);
        } else {
            Calendar createdAt = Calendar.getInstance();
            createdAt.setTimeInMillis(mRequests.get(0).getCreatedAt().getTime());
            time = DateTimeFormattingUtils.formatTime(createdAt);
        }
        return time;
    }

    public String getDate() {
        String date;
        if (mRequests.get(0).getPickupDateTime() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mRequests.get(0).getPickupDateTime().getTime());
            date = DateTimeFormattingUtils.formatDate(calendar);
        } else {
            Calendar createdAt = Calendar.getInstance();
            createdAt.setTimeInMillis(mRequests.get(0).getCreatedAt().getTime());
            date = DateTimeFormattingUtils.formatDate(createdAt);
        }
        return date;
    }

    /**
     * Returns an empty string when there is no location. When the location is flagged as the
     * user's own position it returns the localized current-location label, and otherwise its
     * human-readable text. getToLocation does the same for the destination.
     */
    private String getFromLocation() {
        return mRequests.get(0).getFromLocation() != null ? mRequests.get(0).getFromLocation().isMyLocation() ? TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION) : mRequests.get(0).getFromLocation().getHumanReadable() : "";
    }

    private String getToLocation() {
        return mRequests.get(0).getToLocation() != null ? mRequests.get(0).getToLocation().isMyLocation() ? TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION) : mRequests.get(0).getToLocation().getHumanReadable() : "";
    }

    public void cancel() {
        // The progress bar is shown before the request starts, and both branches of the
        // continuation hide it again.
        mView.showProgressBar();
        // The continuation runs on the UI thread. If the cancel task fails only the progress bar
        // is hidden. On success the prebook cache is cleared and the screen finishes with
        // RESULT_CANCELED.
        TaxiSingleton.getInstance().getServiceRequestManager().cancelServiceRequest(mRequests.get(0)).continueWith(new Continuation<ServiceRequest, Object>() {
            @Override
            public Object then(Task<ServiceRequest> task) throws Exception {
                if (task.isFaulted() || task.isCancelled()) {
                    mView.hideProgressBar();
                    return null;
                }
                TaxiSingleton.getInstance().getPrebookManager().clearCache();

                mView.hideProgressBar();
                mView.setResult(Activity.RESULT_CANCELED);

                mView.finish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Taken from the singleton's current service location, not from the request being shown.
     */
    @Bindable
    public ServiceType getServiceType() {
        return TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getType();
    }

    /**
     * For any status other than OPEN, the duration is the head entry's createdAt minus the last
     * entry's createdAt, in milliseconds, formatted with an HH:mm pattern. For example, 10:30
     * minus 10:05 gives 1,500,000 ms, or 25 minutes. With only one entry both dates are the same,
     * so the difference is 0.
     */
    public String getExactDuration() {
        String duration;
        if (!"OPEN".equals(mRequests.get(0).getStatus())) {
            Date completeTime = mRequests.get(0).getCreatedAt();
            Date clientOnBoardedTime = mRequests.get(mRequests.size() - 1).getCreatedAt();
            duration = DateTimeFormattingUtils.formatTime(completeTime.getTime() - clientOnBoardedTime.getTime(), "HH:mm");
        } else {
            duration = "00:00";
        }
        return duration;
    }

    /**
     * Uses the same OPEN test as getExactDuration, so it is true exactly when a computed duration
     * is returned rather than 00:00.
     */
    public boolean hasExactDuration() {
        return !"OPEN".equals(mRequests.get(0).getStatus());
    }

    /**
     * Needs at least two entries. The second entry's status is matched by substring, so both
     * PROVIDER_CANCELLED and CLIENT_CANCELLED count. A null status there throws.
     */
    public boolean isCancelled() {
        return mRequests.size() > 1 ? mRequests.get(1).getStatus().contains("CANCELLED") : false;
    }


    public String getStatus() {
        if (isCancelled()) {
            // isCancelled has already required a second entry, so get(1) is in range. A status
            // that contains CANCELLED but matches neither known value falls through to an empty
            // string.
            if (mRequests.size() > 0 && mRequests.get(1).getStatus() != null) {
                if ("PROVIDER_CANCELLED".equalsIgnoreCase(mRequests.get(1).getStatus())) {
                    return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROVIDER_CANCELLED, mRequests.get(1));
                } else if ("CLIENT_CANCELLED".equalsIgnoreCase(mRequests.get(1).getStatus())) {
                    return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CLIENT_CANCELLED, mRequests.get(1));
                }
            }
        }
        return "";
    }


    /**
     * Nothing runs until subscription. The body then runs on an io thread, and results are
     * delivered on the main thread. The fields are set from the head of mRequests, but the value
     * emitted is the serviceRequests argument.
     */
    public Observable<List<ServiceRequest>> load(final List<ServiceRequest> serviceRequests) {

        return Observable.create(new Observable.OnSubscribe<List<ServiceRequest>>() {
            @Override
            public void call(final Subscriber<? super List<ServiceRequest>> subscriber) {
                final ServiceRequest request = mRequests.get(0);
                serviceRequest.set(request);
                // With no pickup location, fromLocation and fromCoordinates keep their previous
                // values.
                if (request.getFromLocation() != null) {
                    fromLocation.set(getFromLocation());
                    fromCoordinates.set(request.getFromLocation().getCoordinates());
                }

                if (request.getToLocation() != null) {
                    hasToLocation.set(true);
                    toLocation.set(getToLocation());
                    toCoordinates.set(request.getToLocation().getCoordinates());
                } else {
                    hasToLocation.set(false);
                }

                // An itinerary of two or more points refines both addresses. The last point is
                // geocoded first, then the cancellation fee is fetched, then the first point is
                // geocoded, and only then does emission happen. With one point or none, only the
                // fee is fetched.
                if(request.getItinerary() != null && request.getItinerary().size() > 1) {
                    final RidePoint from = request.getItinerary().get(0);
                    final RidePoint to = request.getItinerary().get(request.getItinerary().size() - 1);
                    TaxiSingleton.getInstance().getLocController().geocodeLocation(new LatLng(to.latitude, to.longitude)).continueWith(new Continuation<Address, Object>() {
                        @Override
                        public Object then(Task<Address> task) throws Exception {
                            // Only a completed geocode replaces the destination text taken from
                            // the request.
                            if(task.isCompleted()) {
                                toLocation.set(AddressUtils.format(task.getResult()));
                                hasToLocation.set(true);
                            }
                            return null;
                        }
                    }).continueWithTask(new Continuation<Object, Task<Integer>>() {
                        @Override
                        public Task<Integer> then(Task<Object> task) throws Exception {
                            // The fee request runs whatever the geocode outcome, because this
                            // continuation ignores the task it receives.
                            return TaxiSingleton.getInstance().getServiceRequestManager().updateCalculationFee(mRequests.get(0));
                        }
                    }).continueWithTask(new Continuation<Integer, Task<Object>>() {
                        @Override
                        public Task<Object> then(Task<Integer> task) throws Exception {
                            // Stored before the pickup geocode starts, so the fee is in place by
                            // the time the subscriber is notified.
                            cancellationFee = task.getResult();
                            return TaxiSingleton.getInstance().getLocController().geocodeLocation(new LatLng(from.latitude, from.longitude)).continueWith(new Continuation<Address, Object>() {
                                @Override
                                public Object then(Task<Address> task) throws Exception {
                                    // Both onNext and onCompleted happen only inside this check,
                                    // so emission on this path depends on the final geocode task.
                                    if(task.isCompleted()) {
                                        fromLocation.set(AddressUtils.format(task.getResult()));
                                        subscriber.onNext(serviceRequests);
                                        subscriber.onCompleted();
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                } else {
                    // Without a usable itinerary, emission waits only on the fee task.
                    TaxiSingleton.getInstance().getServiceRequestManager().updateCalculationFee(mRequests.get(0)).continueWith(new Continuation<Integer, Object>() {
                        @Override
                        public Object then(Task<Integer> task) throws Exception {
                            cancellationFee = task.getResult();
                            subscriber.onNext(serviceRequests);
                            subscriber.onCompleted();
                            return null;
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The display fields change first. The request copy then carries the new pickup into
     * mRequests, serviceRequest and the activity, in that order.
     */
    public void setFromLocation(Location fromLocationHuman) {
        fromLocation.set(fromLocationHuman.getHumanReadable());
        fromCoordinates.set(fromLocationHuman.getCoordinates());
        // The edited copy gets price and adjusted price reset to 0. It replaces the head of
        // mRequests and goes to serviceRequest and the view.
        ServiceRequest request = new ServiceRequest(mRequests.get(0));
        request.setPrice(0);
        request.setAdjustedPrice(0);
        request.setFromLocation(fromLocationHuman);
        mRequests.set(0, request);
        serviceRequest.set(request);
        mView.updateUI(request);
    }

    /**
     * Same steps as setFromLocation but for the destination. Both prices are reset to 0, the copy
     * replaces the head entry, and the activity refreshes from it.
     */
    public void setToLocation(Location location) {
        toLocation.set(location.getHumanReadable());
        toCoordinates.set(location.getCoordinates());
        ServiceRequest request = new ServiceRequest(mRequests.get(0));
        request.setPrice(0);
        request.setAdjustedPrice(0);
        request.setToLocation(location);
        mRequests.set(0, request);
        serviceRequest.set(request);
        mView.updateUI(request);

    }
}
