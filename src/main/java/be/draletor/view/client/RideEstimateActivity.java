/*
 * Picks a drop-off address for a price estimate, reusing the search UI of LocationPickerActivity.
 * When a search result arrives on the event bus, it becomes the destination of the outgoing
 * service request held by TaxiSingleton's service request manager. RideEstimateConfirmActivity is
 * then started.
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

public class RideEstimateActivity extends LocationPickerActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prebook_dropoff);

        ButterKnife.inject(this);

        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("estimate");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_ESTIMATE));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    @Subscribe
    public void onSearchItemSelected(SearchItemSelectedEvent selected) {
        // Events without an address are ignored, so nothing changes and no screen opens.
        if (selected.address != null) {
            LatLng latlng = new LatLng(selected.address.getLatitude(), selected.address.getLongitude());

            Location loc;
            // A current-location pick uses the four-argument constructor with no readable name;
            // other picks carry the address's human-readable text.
            if (selected.address.isMyLocation()) {
                loc = new Location(latlng, 0, null, true);
            } else {
                loc = new Location(latlng, 0, selected.address.getHumanReadable());
            }

            // The request is read, updated and stored back, so only the destination of the
            // outgoing request already held there changes.
            ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
            request.setToLocation(loc);
            TaxiSingleton.getInstance().getServiceRequestManager().setOutgoingServiceRequest(request);

            Intent intent = new Intent(RideEstimateActivity.this, RideEstimateConfirmActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void showSearch() {
        // The search fragment opens only after the ISO code update finishes, and continueWith runs
        // the block on the UI thread even when that task failed, since its result is never
        // checked.
        TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(TaxiSingleton.getInstance().getLocation()).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                SearchListFragment search = SearchListFragment.newInstance(SearchAdapter.SEARCH_TYPE_DROPOFF_SEARCH);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                // The tag check keeps repeated calls from stacking a second search fragment; the
                // transaction is committed either way.
                if (getSupportFragmentManager().findFragmentByTag("searchFragment") == null) {
                    transaction.add(R.id.main_search_fragment_container, search, "searchFragment");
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
            case android.R.id.home:
                // Up navigation goes to the declared parent activity instead of just finishing
                // this one.
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }
}
