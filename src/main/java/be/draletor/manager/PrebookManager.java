/*
 * Serves the list of upcoming scheduled service requests as an RxJava Observable. On each
 * subscription it first emits the cached list if that list is non-empty. It then asks the service
 * request manager for scheduled requests and calls reverseGeocode on any pickup or drop-off
 * location that lacks human-readable text. It stores the result as the new cache and emits it. The
 * continuation runs on a single-thread executor owned by the manager, and clearCache resets the
 * cache to an empty list.
 */
package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;

public class PrebookManager extends BaseObservable {

    /**
     * Only ever replaced by a whole new list in this class, never changed in place, so a reader
     * always sees one complete list.
     */
    private volatile List<ServiceRequest> mFutureBookings = new ArrayList<>();

    /**
     * One thread, so the result handling of overlapping subscriptions runs one at a time rather
     * than in parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private Context mContext;

    public PrebookManager(Context context) {
        this.mContext = context;
    }

    public Observable<List<ServiceRequest>> getFuturePrebooks(final boolean client) {

        return Observable.create(
                new Observable.OnSubscribe<List<ServiceRequest>>() {
                    @Override
                    public void call(final Subscriber<? super List<ServiceRequest>> subscriber) {

                        // The volatile field is read once, so the size check and the emission use
                        // the same list even if another thread swaps the cache in between.
                        List<ServiceRequest> cached = mFutureBookings;
                        // An empty cache, either at start or after clearCache, emits nothing here,
                        // so the first value the subscriber gets is the fetched list.
                        if(cached.size() > 0) {
                            subscriber.onNext(cached);
                        }

                        // The last argument is the current time minus 3,600,000 ms, which is 1000
                        // × 60 × 60, or one hour.
                        Task<List<ServiceRequest>> sr = TaxiSingleton.getInstance().getServiceRequestManager().getScheduledServiceRequests(client, null, System.currentTimeMillis() -  (1000 * 60 * 60));
                        sr.continueWith(new Continuation<List<ServiceRequest>, List<ServiceRequest>>() {
                            @Override
                            public List<ServiceRequest> then(Task<List<ServiceRequest>> listTask) throws Exception {

                                Log.i("Client", "getFuturePrebooks 1 " + System.currentTimeMillis());

                                // This list is both emitted and returned from the continuation, so
                                // the Task also carries the processed list.
                                List<ServiceRequest> models = new ArrayList<>();

                                // On a null result the cache is left as it was and no list is
                                // emitted; the subscriber is told the fetch ended.
                                if(listTask.getResult() == null) {
                                    models = new ArrayList<>();
                                    if (listTask.isFaulted()) {
                                        subscriber.onError(listTask.getError());
                                    } else {
                                        subscriber.onCompleted();
                                    }

                                } else {
                                    for (ServiceRequest model : listTask.getResult()) {
                                        // Only locations with no human-readable text are geocoded;
                                        // a null location is skipped.
                                        if (model.getFromLocation() != null && model.getFromLocation().getHumanReadable() == null) {
                                            model.getFromLocation().reverseGeocode();
                                        }
                                        if (model.getToLocation() != null && model.getToLocation().getHumanReadable() == null) {
                                            model.getToLocation().reverseGeocode();
                                        }

                                        models.add(model);
                                    }

                                    // The cache is replaced before onNext, so a subscription
                                    // started from inside onNext already receives the new list
                                    // first.
                                    mFutureBookings = models;
                                    subscriber.onNext(models);
                                    subscriber.onCompleted();
                                }


                                return models;
                            }
                        }, mExecutor);
                    }
                }
        );
    }

    public void clearCache() {
        mFutureBookings = new ArrayList<>();
    }
}
