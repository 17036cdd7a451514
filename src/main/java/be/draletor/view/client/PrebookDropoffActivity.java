/*
 * Lets the user choose the drop-off point for the outgoing prebook request. Typed text goes to
 * geocode autocomplete, biased around the request's pickup coordinates. Results appear in a search
 * list added once the current ISO code has been updated. Picking a result stores it as the
 * request's to location. The next screen is the payment chooser when no payment option is set yet,
 * and the confirm screen otherwise.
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

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

public class PrebookDropoffActivity extends LocationPickerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the pickup screen's layout, and only the title and hint differ.
        setContentView(R.layout.activity_prebook_pickup);
        ButterKnife.inject(this);
        TaxiSingleton.getInstance().trackScreen("prebook-select-dropoff");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DROPOFFLOCATION_CTA));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSearchEditBox.setHint(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DROPOFFLOCATION_CTA));

    }

    @Override
    @Subscribe
    public void onSearchItemSelected(SearchItemSelectedEvent selected) {
        // Selection events without an address are ignored.
        if (selected.address == null) return;
        LatLng latlng = new LatLng(selected.address.getLatitude(), selected.address.getLongitude());

        Location loc;
        // A "my location" result is stored with the my-location flag and no readable name. Any
        // other result keeps its readable address.
        if (selected.address.isMyLocation()) {
            loc = new Location(latlng, 0, null, true);
        } else {
            loc =  new Location(latlng, 0, selected.address.getHumanReadable());
        }

        // The shared outgoing request is read, changed and stored back through the manager.
        ServiceRequest serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        serviceRequest.setToLocation(loc);
        TaxiSingleton.getInstance().getServiceRequestManager().setOutgoingServiceRequest(serviceRequest);

        // With no payment option chosen, the user goes to ChoosePaymentActivity first. Once one
        // exists, the same selection goes straight to PrebookConfirmActivity.
        if (TaxiSingleton.getInstance().getServiceRequestManager().getClientPaymentOption()==null) {
            Intent intent = new Intent(this, ChoosePaymentActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PrebookConfirmActivity.class);
            startActivity(intent);
        }

    }


    /**
     * Shows the search list once the current ISO code has been updated
     */
    @Override
    public void showSearch() {
        // The continuation runs on the UI thread whether or not the ISO update succeeded, because
        // it touches fragments and the search box.
        TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(TaxiSingleton.getInstance().getLocation()).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // The dropoff screen lists drop-off results; the pickup screen lists pickup ones.
                SearchListFragment searchList = SearchListFragment.newInstance(SearchAdapter.SEARCH_TYPE_DROPOFF_SEARCH);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                // The tag check keeps a second search list from being stacked when showSearch runs
                // again.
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
                // Up returns to the parent activity declared for this screen, and every item is
                // reported as handled.
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }

    @Override
    public void executeSearchQuery(String query) {
        // Needs an outgoing request that already has a from location. Suggestions are centred on
        // the pickup point, not on the device.
        LatLng userLocation = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getFromLocation().getCoordinates();
        TaxiSingleton.getInstance().getLocController().requestGeocodeAutocomplete(query,getApplicationContext(),userLocation);
    }

}
