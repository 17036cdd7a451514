/*
 * Screen that enables the prebook button only when the outgoing service request already has a
 * payment option, and opens the prebook confirmation screen when it is pressed. onCreate sets up
 * the toolbar, records the screen view and caches the outgoing request from the shared service
 * request manager. onActivityResult stores a returned card or promo code on that manager and then
 * re-evaluates the button. Connectivity, Firebase and request-state handling come from
 * ClientActivity.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.PromoCode;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class ChoosePaymentActivity extends ClientActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.btn_prebook)
    Button btnPrebook;
    private ServiceRequest mServiceRequest;
    private Context mContext;
    private ServiceRequestManager mServiceRequestManager;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payment);
        ButterKnife.inject(this);
        // The screen name string is what analytics records for this view.
        TaxiSingleton.getInstance().trackScreen("payment-method-select");
        mContext = getApplicationContext();
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because mToolbarTitle shows the localized title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_PAYMENTOPTIONS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // updateUI reads the payment option from this cached request and does not fetch it again
        // from the manager.
        mServiceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();

        // Must run after ButterKnife.inject, because updateUI touches btnPrebook.
        updateUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled; true is returned for every item, so other items
        // are consumed without any action.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_prebook)
    public void prebook() {
        // The confirmation screen is started with no extras and without asking for a result.
        Intent intent = new Intent(this, PrebookConfirmActivity.class);
       startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // The branch is chosen by the result code, not the request code: 9006 carries a card under
        // "card_info", 9012 carries a promo code under "promocode".
        if (responseCode == 9006) {
            UserPaymentOption result = (UserPaymentOption)intent.getSerializableExtra("card_info");
            TaxiSingleton.getInstance().getServiceRequestManager().setClientPaymentOption(result);
        } else if (responseCode == 9012) {
            PromoCode promocode = (PromoCode)intent.getSerializableExtra("promocode");
            // Both branches pass the extra's value on, so a result without a promo code clears any
            // promo code held by the manager.
            if (promocode != null) {
                TaxiSingleton.getInstance().getServiceRequestManager().setPromocode(promocode);
            } else {
                TaxiSingleton.getInstance().getServiceRequestManager().setPromocode(null);
            }

        }
        // Runs for every result code, including cancelled results, so the button always reflects
        // the cached request.
        updateUI();
    }

    /**
     * The button is enabled exactly when the cached request has a payment option; for example, a
     * null option disables it and blocks prebooking.
     */
    private void updateUI() {
        if (mServiceRequest.getClientPaymentOption() != null) {
            btnPrebook.setEnabled(true);
        } else {
            btnPrebook.setEnabled(false);
        }
    }
}
