/*
 * Drives the client's main map screen: it recomputes and shows the travel time from the user's
 * location to the nearest taxi, in minutes, whenever taxis, the map, the outgoing request or the
 * local service change. Updates arrive from three sources: Otto bus events (taxi, map, location),
 * data-binding property callbacks on the local service and service request managers, and Bolts
 * task continuations. Each source ends in calculateDistance or in a "no providers" state on the
 * activity. addListeners must run before any of these updates arrive, and removeListeners must
 * undo it, typically tied to the activity's start and stop.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.listener.LocationEvent;
import be.draletor.listener.MapEvent;
import be.draletor.listener.TaxiCarEvent;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.TaxiEntity;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.view.client.MainActivity;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DistanceMatrixElement;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class MainViewModel extends BaseObservable {

    /**
     * The activity that receives every UI update; this view model holds it for its whole life.
     */
    private MainActivity mView;
    private ServiceRequestManager mServiceRequestManager;
    private LocalServiceManager mLocalServiceManager;

    public MainViewModel(MainActivity view) {
        mView = view;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
    }

    /**
     * Subscribes to the bus and both manager callbacks. It then resumes any service request that
     * is still running by handing its status and id to the search manager, and finally starts
     * listening for taxis. Each registration here is undone one for one in removeListeners.
     */
    public void addListeners() {
        BusProvider.getInstance().register(this);
        mLocalServiceManager.addOnPropertyChangedCallback(mLocalServiceListener);
        mServiceRequestManager.addOnPropertyChangedCallback(mScheduleChangeListener);

        TaxiSingleton.getInstance().getServiceRequestManager().getRunningClientServiceRequests()
                .continueWith(new Continuation<ServiceRequest, Object>() {
                    @Override
                    public Object then(Task<ServiceRequest> task) throws Exception {
                        if (!task.isFaulted() && task.getResult() != null) {
                            Log.i("Client", "We have a running service request" + task.getResult().getServiceRequestId());
                            TaxiSingleton.getInstance().getServiceSearchManager().updateStatus(task.getResult().getStatus(),
                                    task.getResult().getServiceRequestId());
                        }
                        return null;
                    }
                });
        TaxiSingleton.getInstance().getClientController().startListeningToTaxis();
    }

    /**
     * Calling this without a prior addListeners may fail inside the bus unregister; keep the two
     * calls paired.
     */
    public void removeListeners() {
        BusProvider.getInstance().unregister(this);
        mLocalServiceManager.removeOnPropertyChangedCallback(mLocalServiceListener);
        mServiceRequestManager.removeOnPropertyChangedCallback(mScheduleChangeListener);
        TaxiSingleton.getInstance().getClientController().removeListeners();
    }

    @Subscribe
    public void onTaxiEvent(TaxiCarEvent event) {
        // Only additions and removals of taxis matter; other data states leave the marker as it
        // is. When the controller reports zero taxis, the view shows the no-providers state and no
        // distance is requested.
        if (event.dataState == TaxiCarEvent.DataState.ADDED || event.dataState == TaxiCarEvent.DataState.REMOVED) {
            if (TaxiSingleton.getInstance().getClientController().getTaxis().size() > 0) {
                calculateDistance();
            } else {
                mView.noProvidersFound();
            }
        }
    }

    // Recalculates the distance when the outgoing service request changes
    private Observable.OnPropertyChangedCallback mScheduleChangeListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable observable, int i) {
            // Fires on any property change of the manager and dereferences the outgoing request
            // directly, so that request is expected to exist. Without an origin there is nothing
            // to measure, so the marker keeps showing its loader.
            if (mServiceRequestManager.getOutgoingServiceRequest().getFromLocation() != null) {
                calculateDistance();
             }else {
                mView.showMarkerLoader();
            }
        }
    };

    /**
     * Returns a fresh listener on every call, and all four callbacks are left empty.
     */
    public DrawerLayout.DrawerListener getDrawerListener() {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
    }

    /**
     * Chains two lookups: the nearest taxi to the current location, then a route duration from
     * that location to the taxi. The returned task completes only through the success branch, with
     * the whole minutes. If there is no location yet, the loader is hidden and nothing is looked
     * up.
     */
    public Task<Integer> calculateDistance() {
        mView.showMarkerLoader();
        final TaskCompletionSource<Integer> tcs = new TaskCompletionSource<>();

        final LatLng location = TaxiSingleton.getInstance().getLocation();
        Log.i("Client", "Calculating distance " + location);
        if (location != null) {
            TaxiSingleton.getInstance().getClientController().getNearestTaxi(TaxiSingleton.getInstance().getLocation())
                    .continueWithTask(new Continuation<TaxiEntity, Task<DistanceMatrixElement>>() {
                        @Override
                        public Task<DistanceMatrixElement> then(Task<TaxiEntity> task) throws Exception {
                            // A missing taxi makes this step return null instead of a duration
                            // task, which the next step treats as having no result.
                            return task.isCompleted() && task.getResult() != null ?
                                    TaxiSingleton.getInstance().getLocController()
                                            .getDuration(location, task.getResult().getLatLng()) : null;
                        }
                    })
                    .continueWith(new Continuation<DistanceMatrixElement, Object>() {
                        @Override
                        public Object then(Task<DistanceMatrixElement> task) throws Exception {
                            if (!task.isFaulted() && task.getResult() != null) {
                                // Integer division truncates, so 150 seconds shows as 2 minutes
                                // and 59 seconds shows as 0.
                                int minutes = (int) (task.getResult().duration.inSeconds / 60);
                                tcs.setResult(minutes);
                                mView.setMarkerText(String.valueOf(minutes));
                            }
                            else {
                                mView.noProvidersFound();
                            }
                            mView.hideMarkerLoader();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        } else {
            mView.hideMarkerLoader();
        }
        return tcs.getTask();
    }

    // -- MESSAGES --
    @Subscribe
    public void onMapEvent(MapEvent event) {
        // Each map state recalculates the distance. A move also offers the re-center button, READY
        // centers on the user, and USER_SELECTED centers without a callback.
        if (event.dataState == MapEvent.DataState.MAP_MOVED) {
            mView.showCenterMapButton();
            calculateDistance();
        } else if (event.dataState == MapEvent.DataState.READY) {
            mView.centerMapToLocation(new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // The loading overlay is hidden whether the camera animation finishes or is
                    // cancelled, so it cannot stay on screen.
                    mView.hideLoading();
                }

                @Override
                public void onCancel() {
                    mView.hideLoading();
                }
            });
            calculateDistance();
        } else if (event.dataState == MapEvent.DataState.USER_SELECTED) {
            mView.centerMapToLocation();
            calculateDistance();
        }
    }

    /**
     * On a local service change, the screen redraws services and drops the old taxi markers before
     * active providers are refetched for the new service.
     */
    Observable.OnPropertyChangedCallback mLocalServiceListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
            mView.drawLocalServices();
            mView.showMarkerLoader();
            mView.clearTaxiMarkers();
            TaxiSingleton.getInstance().getClientController()
                    .updateActiveProviders()
                    .continueWith(new Continuation<HashMap<String, TaxiEntity>, Object>() {
                        @Override
                        public Object then(Task<HashMap<String, TaxiEntity>> task) throws Exception {
                            if (!task.isFaulted() && task.getResult() != null) {
                                // An empty provider map shows the no-providers state; a faulted or
                                // null result updates nothing.
                                if (task.getResult().size() == 0) {
                                    mView.noProvidersFound();
                                } else {
                                    calculateDistance();
                                }
                            }
                            // Runs on every outcome, including a fault, so taxi listening always
                            // resumes after the refresh.
                            TaxiSingleton.getInstance().getClientController().startListeningToTaxis();
                            return null;
                        }
                    });
        }
    };

    public MainSearchViewModel getSearchViewModel() {
        return mView.getSearchViewModel();
    }

    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        // Only location errors are handled, as a connectivity message; other location states are
        // ignored.
        if (event.mData == LocationEvent.DataState.ERROR) {
            mView.showConnectivityError();
        }
    }
}
