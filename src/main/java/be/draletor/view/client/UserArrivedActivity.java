/*
 * Shows the ride-finished screen: an ArrivedViewModel is bound to the activity_arrived layout, and
 * the injected views get localized toolbar and rating titles. The rating is held at one star or
 * more. While the screen is resumed it holds view model listeners and a price-polling subscription
 * that writes into the price text and progress view; onPause releases both. Request state events
 * from the bus go to the view model. Back presses are ignored, and isFinalState reports true.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityArrivedBinding;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.model.PromoCode;
import be.draletor.model.RideEntity;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;
import be.draletor.viewmodel.ActualPriceViewModel;
import be.draletor.viewmodel.ArrivedViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.squareup.otto.Subscribe;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;

public class UserArrivedActivity extends ClientActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar)       Toolbar mToolbar;
    @InjectView(R.id.toolbar_title) TextView mToolbarTitle;
    @InjectView(R.id.arrived_rating_bar) RatingBar mRatingBar;
    @InjectView(R.id.txt_date)
    TextView txtDate;
    @InjectView(R.id.txt_time)      TextView txtTime;
    @InjectView(R.id.btn_confirm)   Button btnConfirm;

    @InjectView(R.id.arrived_rating_title) TextView txtRatingTitle;

    @InjectView(R.id.arrived_price)
    TextView txtPrice;
    @InjectView(R.id.pb_price)
    CircularProgressView pbPrice;


    /**
     * Opens the problem category picker. Its result comes back through onActivityResult, which
     * refreshes the UI for any request or result code.
     */
    public void showProblemChooser() {
    	Intent intent = new Intent(UserArrivedActivity.this, ProblemCategoryActivity.class);
    	startActivityForResult(intent, TaxiConstants.REQUEST_GENERAL);
    }
    
    /**
     * Formats dates as day, full month name and four-digit year.
     */
    DateTimeFormatter fmt = DateTimeFormat.forPattern("d MMMM yyyy");

    private PromoCode mPromocode;
    private MaterialDialog mLoadingDialog;
    private Context mContext;
    private RideEntity mFinishedRide;

    private boolean mProcessing = false;
    private boolean isTaxiFavorite = false;
    private float price=0;
    private ArrivedViewModel mViewModel;
    private Subscription mPollPriceSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ArrivedViewModel(this);

        final ActivityArrivedBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_arrived);
        binding.setViewModel(mViewModel);

        // Must follow setContentView so the injected views exist; the toolbar and title are used
        // right after.
        ButterKnife.inject(this);

        TaxiSingleton.getInstance().trackScreen("arrived");
        mContext = getApplicationContext();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FINISHED_TITLE));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating under one is pushed back to one. setRating fires this listener again
                // with 1, so the view model never receives 0.
                if(rating<1){
                    ratingBar.setRating(1);}
                mViewModel.setRating(ratingBar.getRating());
            }
        });

        ServiceRequest activeServiceRequest = TaxiSingleton.getInstance().getServiceRequestManager().
                getActiveServiceRequest();
        // Without an active request the rating title keeps its layout text.
        if(activeServiceRequest!=null) {
            // Replaces the SERVICETYPEPROVIDER placeholder in the localized string with the
            // service type's friendly name.
            txtRatingTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_RATE_PROVIDER, new String[]{"SERVICETYPEPROVIDER"}, new String[]{activeServiceRequest.getType().getFriendlyName()}));
        }
        updateUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        updateUI();
    }

    @SuppressWarnings("deprecation")
    public void updateUI() {
        setPrice(price);
    }

    private void setPrice(float price){
        // Applies the promo code discount when one is set, formats the amount in EUR with two
        // decimals, and logs the result.
        String number = CurrencyFormatter.formatPrice(mPromocode != null ? mPromocode.getDiscountedPrice(price) : price, "EUR", 2);
        be.draletor.util.Log.i("Client", "Ride finished with formatted price:" + number);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        updateUI();
    }

    public void showPrice(Integer price) {
    }

    /**
     * Empty override, so the back button does not leave this screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onPause() {
        super.onPause();
        mViewModel.removeListeners();
        // Polling stops while the screen is paused; onResume starts a new subscription each time.
        if(mPollPriceSubscription!=null) mPollPriceSubscription.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewModel.addListeners();
        // Polls the active request's price into txtPrice, with pbPrice showing progress. The
        // subscription is kept so onPause can stop it.
        mPollPriceSubscription = ActualPriceViewModel.pollPrice(txtPrice, TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest(), pbPrice);
    }

    @Override
    public boolean isFinalState() {
        return true;
    }

    @Override
    @Subscribe public void onTaxiSearchEvent(ServiceRequestStateEvent event) {
        mViewModel.updateCanLeave(event.dataState);
    }

}
