/*
 * Loads a list of service requests in the background, either the request history or future
 * prebooks, and keeps a bound list of row view models in step with each result. Both load methods
 * show the view's progress bar, run the manager query on a new thread and handle results on the
 * Android main thread. Each non-empty result is reconciled into the existing list: new requests
 * are appended and rows whose request is gone are dropped. An empty result clears the list and
 * swaps the hint to a localized "none" text. The two-argument constructor supplies the view that
 * both load methods call.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.IServiceRequestList;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter.ItemView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceRequestListViewModel extends BaseObservable {

    /**
     * Hint text bound above the list; it holds the view's default title while results exist and
     * the localized empty description when a result has no items.
     */
    public ObservableField<String> userhint = new ObservableField<>();

    private IServiceRequestList mView;
    /**
     * Passed to the history query only; getFuturePrebooks takes its own flag instead of reading
     * this one.
     */
    private boolean mClient = false;
    private boolean mAnimating = false;

    /**
     * Bound rows, changed in place on every result rather than replaced, so rows whose request is
     * still present keep their view model.
     */
    public final ObservableList<ServiceRequestViewModel> serviceRequests = new ObservableArrayList<>();
    /**
     * ItemView from the binding collection adapter library pairs a binding variable id with the
     * row layout used for every element of serviceRequests.
     */
    public final ItemView serviceRequestView = ItemView.of(21, R.layout.list_row_service_request);

    public ServiceRequestListViewModel() {
        super();
    }

    public ServiceRequestListViewModel(IServiceRequestList view, boolean isClient) {
        super();
        mView = view;
        mClient = isClient;
    }

    public void getHistory() {
        Log.i("Client", "getFuturePrebooks START " + System.currentTimeMillis());
        mView.showProgressBar();

        // subscribeOn keeps the fetch off the UI thread, and observeOn delivers onNext on the main
        // thread, so the ObservableList and userhint changes that drive bindings happen there.
        TaxiSingleton.getInstance().getServiceRequestManager().getServiceRequestHistory(mClient)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServiceRequest>>() {
                    @Override
                    public void onCompleted() {
                        // The progress bar is hidden on completion or on error, so a failed fetch
                        // does not leave it spinning.
                        mView.hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list and hint keep whatever the previous result left in
                        // them; the throwable is only logged by time.
                        mView.hideProgressBar();
                        Log.i("Client", "getFuturePrebooks 2 " + System.currentTimeMillis());
                    }

                    @Override
                    public void onNext(List<ServiceRequest> srs) {

                        // A result of size 0 goes to the else branch; any other size keeps
                        // existing rows that still match.
                        if (srs.size() > 0) {

                            userhint.set(mView.getDefaultTitle());

                            for (ServiceRequest serviceRequest : srs) {
                                ServiceRequestViewModel srvm = new ServiceRequestViewModel(serviceRequest, mView);
                                // contains relies on ServiceRequestViewModel.equals, which
                                // compares only the wrapped ServiceRequest, so a freshly built
                                // wrapper matches an existing row for the same request and no
                                // duplicate is added.
                                if (!serviceRequests.contains(srvm)) {
                                    serviceRequests.add(new ServiceRequestViewModel(serviceRequest, mView));
                                }
                            }
                            {
                                // remove items in UI which arent in the list, anymore
                                List<ServiceRequestViewModel> markedForRemoval = new ArrayList<>();
                                // Removals are collected first because removing from
                                // serviceRequests while iterating it would throw a
                                // ConcurrentModificationException. Example: rows A, B and result
                                // B, C: C is appended giving A, B, C, then A is not in the result
                                // and is removed, leaving B, C.
                                for (ServiceRequestViewModel srvm : serviceRequests)
                                    if (!srs.contains(srvm.serviceRequest))
                                        markedForRemoval.add(srvm);
                                for (ServiceRequestViewModel srvm : markedForRemoval)
                                    serviceRequests.remove(srvm);
                            }

                        } else {
                            // An empty result drops every row at once instead of reconciling one
                            // by one.
                            serviceRequests.clear();
                            userhint.set(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKINGS_OVERVIEW_NONE_DESCRIPTION));
                        }
                    }
                });
    }

    /**
     * Same refresh as getHistory, but the source is the prebook manager and the client flag comes
     * from the argument rather than mClient.
     */
    public void getFuturePrebooks(boolean isClient) {
        Log.i("Client", "getFuturePrebooks START " + System.currentTimeMillis());
        mView.showProgressBar();

        TaxiSingleton.getInstance().getPrebookManager().getFuturePrebooks(isClient)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServiceRequest>>() {
                    @Override
                    public void onCompleted() {
                        mView.hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideProgressBar();
                        Log.i("Client", "getFuturePrebooks 2 " + System.currentTimeMillis());
                    }

                    @Override
                    public void onNext(List<ServiceRequest> srs) {

                        // this method can be called more often.
                        // refresh the set of items
                        if (srs.size() > 0) {

                            // Non-empty result: restore the default title in case an earlier empty
                            // result replaced it with the none text.
                            userhint.set(mView.getDefaultTitle());

                            for (ServiceRequest serviceRequest : srs) {
                                ServiceRequestViewModel srvm = new ServiceRequestViewModel(serviceRequest, mView);
                                // Matching is by wrapped request equality, so a prebook already
                                // shown is not added again when onNext fires more than once.
                                if (!serviceRequests.contains(srvm)) {
                                    serviceRequests.add(new ServiceRequestViewModel(serviceRequest, mView));
                                }
                            }
                            {
                                // remove items in UI which arent in the list, anymore
                                List<ServiceRequestViewModel> markedForRemoval = new ArrayList<>();
                                // Collect stale rows before removing them, since the list cannot
                                // be changed during this loop.
                                for (ServiceRequestViewModel srvm : serviceRequests)
                                    if (!srs.contains(srvm.serviceRequest))
                                        markedForRemoval.add(srvm);
                                for (ServiceRequestViewModel srvm : markedForRemoval)
                                    serviceRequests.remove(srvm);
                            }

                        } else {
                            // No prebooks: clear all rows and show the localized empty
                            // description.
                            serviceRequests.clear();
                            userhint.set(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKINGS_OVERVIEW_NONE_DESCRIPTION));
                        }
                    }
                });
    }
}
