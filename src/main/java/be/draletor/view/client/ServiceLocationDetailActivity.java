/*
 * Looks up a cached service location by the id in the intent and binds it to the detail layout
 * through a view model. It sets the toolbar as action bar with the localized friendly name of the
 * location's type as its title. The home arrow closes the screen.
 */
package be.draletor.view.client;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MenuItem;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityServiceLocationDetailBinding;
import be.draletor.model.api.ServiceLocation;
import be.draletor.viewmodel.ServiceLocationDetailViewModel;

/**
 * Shows the pricing and area of the service location whose id is in the "serviceLocationId" extra.
 * The location is taken from the cached service locations.
 */
public class ServiceLocationDetailActivity extends ClientActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaxiSingleton.getInstance().trackScreen("service-location-detail");

        String id = getIntent().getStringExtra("serviceLocationId");
        // The location is used without a null check below, so the id must name a location already
        // in the local cache.
        ServiceLocation location = TaxiSingleton.getInstance().getLocalServiceManager().getServiceLocation(id);

        ActivityServiceLocationDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_service_location_detail);
        binding.setViewModel(new ServiceLocationDetailViewModel(this, location));

        setSupportActionBar(binding.toolbar);
        // The default title is hidden because the layout's toolbarTitle view shows the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        binding.toolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(location.getType().getFriendlyName()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so nothing reaches the superclass's menu handling. Home
        // finishes this activity rather than navigating to a declared parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
