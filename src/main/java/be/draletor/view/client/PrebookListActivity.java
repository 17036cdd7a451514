/*
 * Shows the user's future prebooked service requests through a data-bound
 * ServiceRequestListViewModel, which does the loading and fills the layout. The activity only
 * starts requests and reacts to taps via IServiceRequestList. The flag passed to the view model
 * and its request is true in the client build and false in the taxi build.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityServiceRequestListBinding;
import be.draletor.listener.IServiceRequestList;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.TaxiConstants;
import be.draletor.viewmodel.ServiceRequestListViewModel;

/**
 * Lists the user's upcoming prebooked rides; a tapped row opens PrebookDetailActivity. The list is
 * requested again on every resume and on a pull to refresh. Subclasses change what is listed
 * through doRequest and getDefaultTitle.
 */
public class PrebookListActivity extends ClientActivity implements IServiceRequestList {

    protected TextView mToolbarTitle;
    protected ServiceRequestListViewModel mViewModel;

    private ActivityServiceRequestListBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaxiSingleton.getInstance().trackScreen("prebook-overview");

        // The view model must exist before it is bound to the layout, so it is created first.
        mViewModel = new ServiceRequestListViewModel(this, !TaxiConstants.isTaxiApp());
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_service_request_list);
        mBinding.setViewModel(mViewModel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the text goes into the toolbar's own TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKINGS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The progress bar shows the running request instead of the refresh spinner.
                mBinding.swipeRefreshLayout.setRefreshing(false);
                doRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this covers the first load and onCreate
        // needs no request of its own.
        doRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item is reported as handled; only Up does anything, closing the screen.
        return true;
    }

    public void doRequest() {
        mViewModel.getFuturePrebooks(!TaxiConstants.isTaxiApp());
    }

    @Override
    public String getDefaultTitle() {
        return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKINGS);
    }

    @Override
    public void showDetail(ServiceRequest sr) {
        Intent intent = new Intent(this, PrebookDetailActivity.class);
        // Only the request id is passed; the detail screen is given nothing else about the ride.
        intent.putExtra(PrebookDetailActivity.KEY_SERVICE_REQUEST_ID, sr.getServiceRequestId());
        startActivity(intent);
    }
}
