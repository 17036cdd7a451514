/*
 * Shows a ride estimate screen whose layout is bound to a RideEstimateViewModel. The view model
 * can launch the location picker for the pickup or drop-off point, and the picked Location is
 * written back into the view model when the result returns. Confirming, or pressing the toolbar's
 * up arrow, goes back to the parent screen.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityRideEstimateConfirmBinding;
import be.draletor.model.api.Location;
import be.draletor.viewmodel.RideEstimateViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class RideEstimateConfirmActivity extends ClientActivity {


    @InjectView(R.id.btn_confirm)
    Button btnConfirm;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.view_marker_dropoff)
    View viewMarkerDropoff;
    @InjectView(R.id.view_marker_pickup)
    View viewMarkerPickup;

    private Context mContext;
    private RideEstimateViewModel mViewModel;

    /**
     * Confirming only navigates up to the parent activity; the estimate itself is not passed
     * anywhere from here.
     */
    @OnClick(R.id.btn_confirm)
    public void confirm(){
        NavUtils.navigateUpFromSameTask(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before ButterKnife.inject further down, because inject
        // looks the annotated views up in this layout.
        ActivityRideEstimateConfirmBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_ride_estimate_confirm);
        mViewModel = new RideEstimateViewModel(this);
        binding.setRideEstimateViewModel(mViewModel);

        ButterKnife.inject(this);
        mContext = getApplicationContext();
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because a localized title is written into the custom
        // toolbar TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ESTIMATE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        // Returns true for every item, including ones this switch does not handle, so no menu item
        // reaches default processing.
        return true;
    }


    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request code 10006 marks a pickup (from) request; onActivityResult uses it to choose
     * fromLocation.
     */
    public void startGetFromLocation() {
        Intent rideEstimate = new Intent(this, LocationPickerActivity.class);
        startActivityForResult(rideEstimate, 10006);
    }

    /**
     * Request code 10005 marks a drop-off (to) request and is routed to toLocation.
     */
    public void startGetToLocation() {
        Intent rideEstimate = new Intent(this, LocationPickerActivity.class);
        startActivityForResult(rideEstimate, 10005);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Reached only on RESULT_OK, and expects the picker to put the chosen Location under
            // the "location" extra.
            Location locationResult = (Location) data.getExtras().get("location");
            if(requestCode == 10006){
                mViewModel.fromLocation.set(locationResult);
            }
            if(requestCode == 10005){
                mViewModel.toLocation.set(locationResult);
            }
        }
    }

    public void startMoreInfo() {
        Intent intent = new Intent(this, ServiceLocationDetailActivity.class);
        // Passes the id of the current service location so the detail screen knows which location
        // to show.
        intent.putExtra("serviceLocationId", TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getId());
        startActivity(intent);
    }


}
