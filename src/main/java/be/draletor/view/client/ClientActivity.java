/*
 * Base activity for the client screens that, while resumed, listens to the event bus,
 * bandwidth-class changes, Firebase manager state and network connectivity, and releases all of
 * these in onPause. Service request state events are translated into navigation to the trip
 * screens or into dialogs. goToActivity guards navigation against reopening the current screen and
 * against a final state. One mDialog field holds the dialog on screen, so each new dialog first
 * dismisses or cancels the previous one. While mLoading is set, touches are swallowed before they
 * reach any view.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.helpers.FirebaseHelper;
import be.draletor.listener.ConnectivityEvent;
import be.draletor.listener.GeocodingEvent;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.listener.TaxiCarEvent;
import be.draletor.listener.TaxiIncomingEvent;
import be.draletor.manager.FirebaseManager;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.BusProvider;
import be.draletor.util.DialogHelper;
import be.draletor.util.Log;
import be.draletor.view.util.PMUActivity;

import bolts.Continuation;
import bolts.Task;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.firebase.client.ValueEventListener;
import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.squareup.otto.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ClientActivity extends PMUActivity {
    public static final String TAG = "TaxiClient";

    /**
     * The single tracked dialog; providerCancelled, updateState and goToActivity close it before
     * showing another or navigating.
     */
    private MaterialDialog mDialog;
    private boolean mLoading = false;
    /**
     * Set when Firebase reports connected; onPause removes it from the search manager and clears
     * it.
     */
    private ValueEventListener mUserChangesListener;

    /**
     * A new subscription is created on each resume and ended in onPause.
     */
    private Subscription mConnectivitySubscription;
    private ReactiveNetwork mReactiveNetwork;
    private FirebaseManager mFirebaseManager;
    /**
     * This runs on every property change of the manager, and only FIREBASE_CONNECTED attaches the user state
     * listener.
     */
    private Observable.OnPropertyChangedCallback mFirebaseListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // the Firebase connection is ready for listeners
            if (mFirebaseManager.getState() == FirebaseManager.FIREBASE_CONNECTED) {
                Log.i("Client", getClass().getName()+" has attached a FirebaseListener");
                // The listener is stored so that onPause can remove exactly this instance from the
                // search manager.
                mUserChangesListener = TaxiSingleton.getInstance().getServiceSearchManager().getUserStateListener();
                TaxiSingleton.getInstance().getServiceSearchManager().addUserStateListener(mUserChangesListener);
            }
        }
    };
    /**
     * Forwards each bandwidth-class change as the enum constant's name, such as POOR or GOOD.
     */
    private ConnectionClassManager.ConnectionClassStateChangeListener mConnectionListener = new ConnectionClassManager.ConnectionClassStateChangeListener() {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            handleBandwidthState(bandwidthState.name());
        }
    };

    /**
     * Writes the quality name to the log and to analytics under the Connection category.
     */
    public void handleBandwidthState(String name) {
        Log.i("BandwidthState", name);
        TaxiSingleton.trackEvent("Connection", "BandwidthState", name);
    }

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        // onResume and onPause use this manager, so subclasses must call super.onCreate before the
        // activity resumes.
        mFirebaseManager = TaxiSingleton.getInstance().getFirebaseManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        ConnectionClassManager.getInstance().register(mConnectionListener);
        // The callback is added before connect(), so a state change raised while connecting is
        // still seen and can attach the user state listener.
        mFirebaseManager.addOnPropertyChangedCallback(mFirebaseListener);
        mFirebaseManager.connect();
        mReactiveNetwork = new ReactiveNetwork();
        // Connectivity is watched on the io scheduler but delivered on the main thread, because
        // the handler shows and hides dialogs.
        mConnectivitySubscription = mReactiveNetwork.observeConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectivityStatus>() {
                    @Override
                    public void call(ConnectivityStatus connectivityStatus) {
                        Log.d("Connectivity", connectivityStatus.toString());
                        // connected is true only for OFFLINE, so the first branch below is the
                        // offline case.
                        boolean connected = connectivityStatus==ConnectivityStatus.OFFLINE ?true :false;
                        if (connectivityStatus == ConnectivityStatus.MOBILE_CONNECTED) {
                        }
                        // Offline shows the disconnection dialog; every other status, including
                        // mobile, counts as online and hides it.
                        if (connected) {
                            TaxiSingleton.trackEvent("Connection", "ConnectionState", "OFFLINE");
                            DialogHelper.showDisconnectionDialog(ClientActivity.this);

                        } else {
                            TaxiSingleton.trackEvent("Connection", "ConnectionState", "ONLINE");
                            DialogHelper.hideDisconnectionDialog(ClientActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isRunning is a static field on PMUActivity, so it is shared by every activity that
        // extends it.
        PMUActivity.isRunning = false;
        // Hidden here because the connectivity subscription that would hide it later is ended
        // below.
        DialogHelper.hideDisconnectionDialog(this);
        BusProvider.getInstance().unregister(this);
        ConnectionClassManager.getInstance().remove(mConnectionListener);
        mFirebaseManager.removeOnPropertyChangedCallback(mFirebaseListener);
        TaxiSingleton.getInstance().getServiceSearchManager().removeUserStateListener(mUserChangesListener);
        // Cleared so the next Firebase connection attaches a freshly fetched listener.
        mUserChangesListener = null;
        // Ends the connectivity stream started in onResume.
        safelyUnsubscribe(mConnectivitySubscription);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Subscribe
    public void onConnectivityEvent(ConnectivityEvent event) {

    }
    public void showConnectivityError() {
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Only a REMOVED car event is acted on, and only by an empty log line; every other state is
     * ignored.
     */
    @Subscribe
    public void taxiCarEvent(TaxiCarEvent event){
        switch (event.dataState) {
            case REMOVED:
                Log.i(TAG, "");
                break;
            default:
                break;

        }
    }

    /**
     * An existing dialog is cancelled first. With an active request, a dialog explains the
     * cancellation; without one, the screen is left at once through back().
     */
    public void providerCancelled() {
        if (mDialog != null) {
            mDialog.cancel();
        }
        ServiceRequest sr = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        if (sr != null) {
            mDialog = new MaterialDialog.Builder(ClientActivity.this)
                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROVIDER_CANCELLED, sr))
                    .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROVIDER_CANCELLED_DESCRIPTION, sr))
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // continueWith runs the continuation once the removal task ends,
                            // whether it succeeded or failed, so OK always leads to back().
                            FirebaseHelper.removeUserStatusValue().continueWith(new Continuation<Boolean, Object>() {
                                @Override
                                public Object then(Task<Boolean> task) throws Exception {
                                    back();
                                    return null;
                                }
                            });
                        }
                    })
                    .cancelable(true)
                    .build();
            mDialog.show();
        } else {
            back();
        }
    }

    /**
     * The search manager's processing flag is cleared before the event is routed, for every state.
     */
    public void onTaxiSearchEvent(ServiceRequestStateEvent event) {
        Log.i("Client", "onTaxiSearchEvent:" + event.dataState.name());
        TaxiSingleton.getInstance().getServiceSearchManager().setProcessing(false);
        updateState(event);
    }
@Subscribe
 public void onTaxiEvent(TaxiIncomingEvent event) {
    }

    /**
     * goToActivity navigates only while this returns false, so a subclass returning true stops all
     * navigation from state events.
     */
    public boolean isFinalState() {
        return false;
    }

    /**
     * Only ADDRESS_NOT_YET_AVAILABLE and ERROR show a dialog, and its OK closes this screen; other
     * geocoding states do nothing.
     */
    public void onGeocodingEvent(GeocodingEvent event) {
        if (event.dataState == GeocodingEvent.DataState.ADDRESS_NOT_YET_AVAILABLE) {
            new MaterialDialog.Builder(ClientActivity.this)
                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_GENERIC))
                    .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_UNAVAILABLE_AT_LOCATION_DESCRIPTION))
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.cancel();
                            finish();
                        }
                    })
                    .show();
        } else if (event.dataState == GeocodingEvent.DataState.ERROR) {
            new MaterialDialog.Builder(ClientActivity.this)
                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_GENERIC))
                    .content(getString(R.string.dialog_unable_to_find_location))
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.cancel();
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void updateState(ServiceRequestStateEvent event) {
        // The progress bar is hidden for every state, including the states that take no further
        // action.
        hideProgressBar();
        // type defaults to "ride" and is replaced by the active request's friendly type name; only
        // the SCHEDULED_PROVIDER_COMING dialog uses it.
        String type = "ride";
        if (TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest() != null
            && TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getType() != null) {
            type = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getType().getFriendlyName();
        }
        // LOADING and LOADED do nothing beyond hiding the progress bar, as do ERROR and CLOSED
        // further down.
        if (event.dataState == ServiceRequestStateEvent.DataState.SERVICE_REQUEST_LOADING  || event.dataState == ServiceRequestStateEvent.DataState.SERVICE_REQUEST_LOADED) {
        } else if (event.dataState == ServiceRequestStateEvent.DataState.ARRIVED_AT_DROPOFF) {
            // Passing 0 leaves out FLAG_ACTIVITY_NO_HISTORY, so the arrival screen stays in the
            // back stack, unlike the one-argument goToActivity.
            goToActivity(UserArrivedActivity.class, 0);
        } else if(event.dataState == ServiceRequestStateEvent.DataState.NONEFOUND) {
            // noneFound is empty here; a subclass can override it.
            noneFound();

        } else if (event.dataState == ServiceRequestStateEvent.DataState.UNDERWAY_TO_PICKUP
                ) {
            goToActivity(UnderwayToPickupActivity.class);
        } else if (event.dataState == ServiceRequestStateEvent.DataState.UNDERWAY_TO_DROPOFF) {
            goToActivity(UnderwayToDropoffActivity.class);
        } else if (event.dataState == ServiceRequestStateEvent.DataState.ARRIVED_AT_PICKUP) {

            // On the pickup screen, arrival shows a dialog that can only be closed with OK; on any
            // other screen, it navigates to the dropoff screen instead.
            if (getClass() == UnderwayToPickupActivity.class) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                mDialog = new MaterialDialog.Builder(this)
                        .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DRALETOR))
                        .content(TaxiSingleton.getInstance().getLocalizationManager().getNotificationString("ARRIVED_AT_PICKUP"))
                        .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                mDialog.show();
            }
            else {
                goToActivity(UnderwayToDropoffActivity.class);
            }
        } else if (event.dataState == ServiceRequestStateEvent.DataState.SCHEDULED_PROVIDER_COMING) {
            // Shown on every screen except the pickup screen; OK then navigates there, which also
            // dismisses this dialog.
            if (getClass() != UnderwayToPickupActivity.class) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                mDialog = new MaterialDialog.Builder(this)
                        .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NOTIFICATION_PROVIDER_UNDERWAY_TO_PICKUP, new String[]{"SERVICETYPEPROVIDER"}, new String[]{type}))
                        .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NOTIFICATION_PROVIDER_UNDERWAY_TO_PICKUP_DESCRIPTION, new String[]{"SERVICETYPEPROVIDER"}, new String[]{type}))
                        .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                goToActivity(UnderwayToPickupActivity.class);
                            }
                        })
                        .build();
                mDialog.show();
            }
        } else if (event.dataState == ServiceRequestStateEvent.DataState.PROVIDER_CANCELLED) {
            // providerCancelled replaces any open dialog or leaves the screen when there is no
            // active request.
            providerCancelled();
        } else if (event.dataState == ServiceRequestStateEvent.DataState.PAYMENT_COMPLETE
                || event.dataState == ServiceRequestStateEvent.DataState.PAYMENT_ERROR
                || event.dataState == ServiceRequestStateEvent.DataState.PAYMENT_REQUEST) {
            // All three payment states lead to the arrival screen and keep it in history, as
            // ARRIVED_AT_DROPOFF does.
            goToActivity(UserArrivedActivity.class, 0);
        } else if (event.dataState == ServiceRequestStateEvent.DataState.ERROR) {
        } else if (event.dataState == ServiceRequestStateEvent.DataState.CLOSED) {
        }
    }


    public void goToActivity(Class activity) {
        // With NO_HISTORY, the started screen is dropped from the back stack once the user leaves
        // it.
        goToActivity(activity, Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    public void goToActivity(Class activity, int actionFlags) {
        // The dialog is dismissed even when navigation is skipped below.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (!isFinalState()) {
            // The check compares exact classes, so a subclass of the target counts as a different
            // screen and is started.
            if (activity != this.getClass()) {
                Intent intent = new Intent(this, activity);
                // SINGLE_TOP is always added; for example,
                // goToActivity(UnderwayToDropoffActivity.class) sets SINGLE_TOP together with
                // NO_HISTORY.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|actionFlags);
                startActivity(intent);
            } else {
                Log.i("Client", activity.getName()+" is already open!");
            }
        }
    }

    /**
     * Protected so that subclasses can replace finish with their own back navigation;
     * providerCancelled calls it.
     */
    protected void back() {
        finish();
    }

    public void noneFound() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While mLoading is true, every touch is reported as handled and never reaches the views.
        return mLoading ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result carrying a "notification" string shows that string in a long
        // snackbar on the content view.
        if (resultCode == RESULT_OK) {
            if (data.getStringExtra("notification") != null) {
                Snackbar.make(findViewById(android.R.id.content), data.getStringExtra("notification"), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
