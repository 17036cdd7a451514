/*
 * Lets the user choose the pickup point for the outgoing prebook request. Search suggestions are
 * centred on the device location. For a picked result, the current ISO code is first updated for
 * that point, then the point is checked against the serviced areas. An unserviced point shows an
 * error dialog and leaves the request unchanged. A serviced point becomes the request's from
 * location, and the user moves on to the drop-off screen, or to the confirm screen when a
 * destination is already set.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import be.draletor.adapter.SearchAdapter;
import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.SearchItemSelectedEvent;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceRequest;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

public class PrebookPickupActivity extends LocationPickerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prebook_pickup);
        ButterKnife.inject(this);
        TaxiSingleton.getInstance().trackScreen("prebook-select-dropoff");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PICKUPLOCATION_CTA));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSearchEditBox.setHint(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PICKUPLOCATION_CTA));

    }

    @Override
    @Subscribe
    public void onSearchItemSelected(final SearchItemSelectedEvent selected) {
        if (selected.address == null) return;
        final LatLng latlng = new LatLng(selected.address.getLatitude(), selected.address.getLongitude());
        // At this point, we check if the location is serviced by the service
        TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(latlng).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {

                Location loc;
                if (selected.address.isMyLocation()) {
                    loc = new Location(latlng, 0, null, true);
                } else {
                    loc =   new Location(latlng, 0, selected.address.getHumanReadable());
                }

                // An unserviced point only shows the dialog, and the stored from location stays as
                // it was.
                if (!TaxiSingleton.getInstance().getLocalServiceManager().isValidServiceLocation(loc.getCoordinates())) {
                    invalidPickupLocation();
                } else {
                    ServiceRequest serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
                    serviceRequest.setFromLocation(loc);
                    TaxiSingleton.getInstance().getServiceRequestManager().setOutgoingServiceRequest(serviceRequest);

                    // A destination kept from an earlier pass lets the user skip the drop-off step
                    // and go straight to confirmation.
                    if (serviceRequest.getFromLocation() != null && serviceRequest.getToLocation() != null) {
                        // ask for confirmation of the ride
                        Intent intent = new Intent(PrebookPickupActivity.this, PrebookConfirmActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PrebookPickupActivity.this, PrebookDropoffActivity.class);
                        startActivity(intent);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Shows the search list once the current ISO code has been updated
     */
    @Override
    public void showSearch() {
        TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(TaxiSingleton.getInstance().getLocation()).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // The pickup screen lists pickup results; the dropoff screen lists drop-off ones.
                SearchListFragment searchList = SearchListFragment.newInstance(SearchAdapter.SEARCH_TYPE_PICKUP);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                if (getSupportFragmentManager().findFragmentByTag("searchFragment") == null) {
                    transaction.add(R.id.main_search_fragment_container, searchList, "searchFragment");
                }
                transaction.commit();
                mSearchEditBox.addTextChangedListener(mTextWatcher);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }

    @Override
    public void executeSearchQuery(String query) {
        // Suggestions are biased around the device's current location, because no pickup exists
        // yet.
        LatLng userLocation = TaxiSingleton.getInstance().getLocation();
        TaxiSingleton.getInstance().getLocController().requestGeocodeAutocomplete(query, getApplicationContext(), userLocation);
    }


    public void invalidPickupLocation() {
        // The selected pickup location is not serviced: show a dialog naming the service type.
        String servicename = "";
        // The name stays empty when there is no outgoing request or it has no type, so the
        // "SERVICETYPE" placeholder becomes blank.
        if (TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest() != null && TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getType()!=null)
            servicename = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getType().getFriendlyName();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_GENERIC))
                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_UNAVAILABLE_AT_LOCATION_DESCRIPTION, new String[]{"SERVICETYPE"}, new String[]{servicename}))
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }
                })
                .cancelable(true);
        MaterialDialog dg = builder.build();
        dg.show();
    }
}
