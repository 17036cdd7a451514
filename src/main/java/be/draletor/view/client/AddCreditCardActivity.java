/*
 * Lets the user enter a credit card and submit it through the payments manager, with a blocking
 * progress dialog while the request runs. Card-entry events from the form enable or disable the
 * submit button. A click reads the card from the form, adds an optional alias and subscribes to
 * the add request. Success closes the screen with result code 9010, and failure leaves it open
 * with an error dialog. The subscription is kept in a field so that onDestroy can unsubscribe it.
 */
package be.draletor.view.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.CardEntryValidEvent;
import be.draletor.model.CreditCard;
import be.draletor.model.CreditCardEntity;
import be.draletor.view.util.CircularProgressDrawable;
import be.draletor.view.util.CreditCardForm;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AddCreditCardActivity extends ClientActivity implements View.OnClickListener {

    private Context mContext;

    private MaterialDialog mLoadingDialog;

    private Subscription mAddCardSubscription;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.addcreditcard_form)
    CreditCardForm mCreditForm;

    @InjectView(R.id.addcreditcard_top_title)
    TextView mTopTitle;

    @InjectView(R.id.addcreditcard_submit)
    Button mSubmitButton;

    @InjectView(R.id.txt_card_alias)
    TextView txtCardAlias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcreditcard);

        // Injection must follow setContentView, because it looks up the annotated views in the
        // layout just set.
        ButterKnife.inject(AddCreditCardActivity.this);

        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("payment-method-add");

        // Application context, used later to build the dialog's progress bar.
        mContext = this.getApplicationContext();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText("Add a credit card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSubmitButton.setOnClickListener(this);
    }

    /**
     * Only VALID and INCOMPLETE change the button; any other data state leaves it as it was.
     */
    @Subscribe
    public void onCardEntryEvent(CardEntryValidEvent e) {
        if(e.dataState == CardEntryValidEvent.DataState.VALID) {
            mSubmitButton.setEnabled(true);
        } else if(e.dataState == CardEntryValidEvent.DataState.INCOMPLETE) {
            mSubmitButton.setEnabled(false);
        }
    }

    /**
     * Up navigation finishes the activity; true is returned for every item, whether handled or
     * not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Replaces any dialog already on screen with a new non-cancelable one holding a turquoise
     * circular spinner, so back presses and outside taps cannot close it while the request runs.
     */
    private void showLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        ProgressBar mDialogProgressView = new ProgressBar(mContext);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        params.setMargins(60,60,60,60);

        mDialogProgressView.setPadding(40, 40, 40, 40);

        mDialogProgressView.setIndeterminateDrawable(new CircularProgressDrawable(getResources().getColor(R.color.new_turquoise), 13.0f));

        // Cancels the previous dialog before the field is overwritten, so no earlier instance is
        // left open.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
        }

        mLoadingDialog = new MaterialDialog.Builder(this)
                .title("Please wait")
                .customView(mDialogProgressView, false)
                .cancelable(false)
                .build();
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog was built or it is already closed.
     */
    private void hideLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the pending request's callbacks from reaching dialogs and setResult
        // on an activity that is gone.
        if (mAddCardSubscription != null) {
            mAddCardSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.addcreditcard_submit) {
            final CreditCard card = mCreditForm.getCreditCard();
            // An empty alias field leaves the card's user string as the form set it.
            if(!txtCardAlias.getText().toString().equals(""))
                card.setUserString(txtCardAlias.getText().toString());

            showLoadingDialog();

            // Both the subscription and the callbacks run on the main thread, so the observer can
            // touch dialogs and the activity directly.
            mAddCardSubscription = TaxiSingleton.getInstance().getPaymentsManager().addCreditCard(card)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CreditCardEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The activity stays open after the error, so the user can correct the
                        // card and submit again.
                        hideLoadingDialog();

                        new MaterialDialog.Builder(AddCreditCardActivity.this)
                                .title("Important!")
                                .content("There was a problem adding your card!")
                                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                .show();
                    }

                    @Override
                    public void onNext(CreditCardEntity creditCard) {
                        hideLoadingDialog();

                        // The caller sees 9010 as this activity's result code when a card was
                        // added.
                        setResult(9010);

                        finish();
                    }
                });
        }
    }
}
