/*
 * Lists the user's payment options and lets the user add a card. onCreate fills the list from the
 * payments manager and starts a sync, whose result arrives as a DataLoader event in refreshData.
 * Adding goes either through the card.io scanner (request 10004) or through AddCreditCardActivity
 * (request 2007). onActivityResult holds a scanned card in mAddedCreditCard, and onResume saves
 * it, because Android delivers the result before resuming the activity. A successful save sets
 * result 9010 and finishes, and a 9010 result from a started screen shows a confirmation and
 * re-syncs.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.adapter.UserPaymentOptionAdapter;
import be.draletor.listener.DataLoader;
import be.draletor.model.CreditCard;
import be.draletor.model.CreditCardEntity;
import be.draletor.view.util.CircularProgressDrawable;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import io.card.payment.CardIOActivity;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CreditCardsActivity extends ClientActivity {

    @InjectView(R.id.list) ListView mListView;
    @InjectView(R.id.creditcards_loading_text) TextView mNoCardsText;
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.toolbar_title) TextView mToolbarTitle;

    @InjectView(R.id.fabAdd) FloatingActionButton fabAdd;

    private MaterialDialog mLoadingDialog;
    /**
     * Read from the "return_card" extra, and false when the intent has no extras or no such key.
     * It is only handed to the adapter.
     */
    private boolean shouldReturnCardData = false;
    /**
     * Card captured by the scanner and waiting for saveCard; it is null when nothing is pending.
     */
    private CreditCard mAddedCreditCard;
    /**
     * Kept so onDestroy can unsubscribe a save that is still in flight.
     */
    private Subscription mSaveCardSubscription;

    UserPaymentOptionAdapter mUserPaymentOptionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_creditcards);
        ButterKnife.inject(this);
        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("payment-method-overview");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PAYMENTOPTIONS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            // getExtras returns null when the intent carries no extras, hence the check.
            if (data != null) shouldReturnCardData = data.getBoolean("return_card", false);
        }

        mUserPaymentOptionAdapter = new UserPaymentOptionAdapter(this, shouldReturnCardData);

        // Looks up the same id the injector already bound, so it yields the same ListView.
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mUserPaymentOptionAdapter);

        // The spinner is shown only when no options are cached yet. When options are cached, the
        // list shows them at once while the sync runs.
        if (TaxiSingleton.getInstance().getPaymentsManager().getUserPaymentOptions().size() == 0) {
            showProgressBar();
        }

        TaxiSingleton.getInstance().getPaymentsManager().syncPaymentOptions();
    }

    @OnClick(R.id.fabAdd)
    public void addClicked() {

        // A boolean resource chooses which add path is used.
        if (getResources().getBoolean(R.bool.useCardIO)) {
            Intent scanIntent = new Intent(this, CardIOActivity.class);
            // Asks the scanner to require expiry and CVV but not a postal code.
            scanIntent.putExtra("io.card.payment.requireExpiry", true);
            scanIntent.putExtra("io.card.payment.requireCVV", true);
            scanIntent.putExtra("io.card.payment.requirePostalCode", false);
            scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
            startActivityForResult(scanIntent, 10004);
        } else {
            Intent main = new Intent(this, AddCreditCardActivity.class);
            startActivityForResult(main, 2007);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // This is checked before the request code, so any result of 9010 shows the success dialog
        // and re-syncs, whichever request produced it.
        if (responseCode == 9010) {
            new MaterialDialog.Builder(this)
                    .title("Great!")
                    .content("You've successfully added a credit card!")
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .show();

            TaxiSingleton.getInstance().getPaymentsManager().syncPaymentOptions();
        } else if (requestCode == 10004) {
            if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {
                // Only the redacted card number goes into the display string.
                io.card.payment.CreditCard scanResult = intent.getParcelableExtra("io.card.payment.scanResult");

                // Never log a raw card number. Avoid displaying it, but if necessary use getFormattedCardNumber()
                String resultDisplayStr = "Card Number: " + scanResult.getRedactedCardNumber() + "\n";

                if (scanResult.isExpiryValid()) {
                    resultDisplayStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
                }

                if (scanResult.cvv != null) {
                    // Never log or display a CVV
                    resultDisplayStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
                }

                if (scanResult.postalCode != null) {
                    resultDisplayStr += "Postal Code: " + scanResult.postalCode + "\n";
                }

                // Expiry is stored as the scanner's month and year joined by a slash, as the raw
                // int values with no padding.
                mAddedCreditCard = new CreditCard(scanResult.cardNumber, scanResult.expiryMonth + "/" + scanResult.expiryYear, scanResult.cvv);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_more_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Only up navigation is handled, and it finishes the activity. Every item returns
            // true, handled or not, so none falls through to default handling.
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Subscribe
    public void refreshData(DataLoader event) {
        // The spinner is hidden for any data state, but the list and the empty text are updated
        // only on success.
        hideProgressBar();
        if (event.dataState == DataLoader.DataState.SUCCESSFUL) {
            // With zero options after a successful sync the empty-state text becomes visible.
            // Otherwise it is hidden, and the adapter redraws from the manager's data.
            if (TaxiSingleton.getInstance().getPaymentsManager().getUserPaymentOptions().size() == 0)
                mNoCardsText.setVisibility(View.VISIBLE);
            else
                mNoCardsText.setVisibility(View.GONE);
            mUserPaymentOptionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the observer so a late save result does not reach a destroyed activity.
        if (mSaveCardSubscription != null) mSaveCardSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from the scanner, so the card stored there is
        // saved now; with no pending card it does nothing.
        saveCard();
    }

    private void saveCard() {
        if (null != mAddedCreditCard) {
            showLoadingDialog();
            // Both subscription and delivery run on the main thread, so the callbacks can touch
            // dialogs and finish the activity directly.
            mSaveCardSubscription = TaxiSingleton.getInstance().getPaymentsManager().addCreditCard(mAddedCreditCard)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CreditCardEntity>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The card is not kept for a retry, because mAddedCreditCard is
                            // cleared right after subscribing.
                            hideLoadingDialog();
                            new MaterialDialog.Builder(CreditCardsActivity.this)
                                    .title("Important!")
                                    .content("There was a problem adding your card!")
                                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                    .show();
                        }

                        @Override
                        public void onNext(CreditCardEntity creditCard) {
                            hideLoadingDialog();
                            // 9010 is the same code onActivityResult here treats as a successful
                            // add, so a caller that started this screen for a result sees that
                            // success code.
                            setResult(9010);
                            finish();
                        }
                    });
            // Cleared right after subscribing, so a later onResume does not submit the same card
            // again.
            mAddedCreditCard = null;
        }
    }

    private void showLoadingDialog() {
        // Closes a dialog left from an earlier call, so at most one loading dialog is on screen.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        ProgressBar mDialogProgressView = new ProgressBar(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(60, 60, 60, 60);
        mDialogProgressView.setPadding(40, 40, 40, 40);

        // Replaces the default spinner animation with a CircularProgressDrawable built from a
        // color resource.
        mDialogProgressView.setIndeterminateDrawable(new CircularProgressDrawable(getResources().getColor(R.color.new_turquoise), 13f));


        if (mLoadingDialog != null) mLoadingDialog.cancel();

        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .customView(mDialogProgressView, false)
                .cancelable(false)
                .build();

        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Does nothing when no dialog was ever built or when it is already closed.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        }
    }


}
