/*
 * Shows the taxi coming to pick the client up and lets the client cancel the ride. onCreate sets
 * the layout, injects the views, keeps the screen on, sets up the toolbar with an Up arrow and
 * adds an UnderwayToPickupFragment map. Back and the home item both start the cancellation flow.
 * First the cancellation fee for the active request is fetched. Then a dialog showing that amount
 * asks for confirmation, and on confirmation the search manager is told that the client cancelled
 * and the activity finishes. Both asynchronous steps continue on the UI thread, with the progress
 * bar shown while each one runs.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityTaxiincomingBinding;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class UnderwayToPickupActivity extends ClientActivity {
    private UnderwayToPickupFragment mUnderwayToPickupFragment;
    private FragmentManager mFragmentManager;

    @InjectView(R.id.toolbar)   Toolbar     mToolbar;
    @InjectView(R.id.toolbar_title) TextView mToolbarTitle;

    @InjectView(R.id.incoming_fragmentcontainer)    FrameLayout mFragmentContainer;

    private Activity mActivity;
    private Context mContext;
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityTaxiincomingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_taxiincoming);
        ButterKnife.inject(this);

        TaxiSingleton.getInstance().trackScreen("track-pickup");

        mContext = getApplicationContext();
        mActivity = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_TRACK_TO_PICKUP));
        // The Up arrow produces the android.R.id.home item, which onOptionsItemSelected sends to
        // showBackDialog.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFragmentManager = getSupportFragmentManager();
        // init depends on mFragmentManager, which is assigned just above.
        init();
    }

    private void init() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mUnderwayToPickupFragment = UnderwayToPickupFragment.newMapInstance();
        transaction.add(R.id.incoming_fragmentcontainer, mUnderwayToPickupFragment, "mapfragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                showBackDialog();
                break;
            default:
        }

        return true ;
    }

    public void showBackDialog() {
        // The request is read once and captured by the continuation, which later takes the
        // currency from it.
        final ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        // The progress bar goes up before the fee call. The continuation hides it first, whether
        // or not the call failed.
        showProgressBar();
        TaxiSingleton.getInstance().getServiceRequestManager().updateCalculationFee(request)
         .continueWith(new Continuation<Integer, Object>() {
             @Override
             public Object then(Task<Integer> task) throws Exception {
                 hideProgressBar();
                 // When the fee lookup fails, the failure is only logged and no dialog appears, so
                 // pressing back leaves the screen as it is.
                 if (task.isFaulted()) {
                     Log.i("Client", "Cancellation fee request failed: " + task.getError());
                     return null;
                 }
                 // The fee returned by the task is formatted with the ISO currency of the
                 // request's pricing country.
                 String ISOCurrency = request.getServicePricing().getCountry().getISOCurrency();
                 final String amount = CurrencyFormatter.formatPrice(task.getResult(), ISOCurrency,2);

                 // An open dialog is closed first, so only one confirmation dialog exists at a
                 // time.
                 if (mDialog != null && mDialog.isShowing()) {
                     mDialog.dismiss();
                 }
                 mDialog = new MaterialDialog.Builder(UnderwayToPickupActivity.this)
                         .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ARE_YOU_SURE))
                         .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCELLATION_FEES_MAY_APPLY_DESCRIPTION, new String[]{"AMOUNT"}, new String[]{amount}))
                         .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCEL))
                         .negativeText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NO))
                         .callback(new MaterialDialog.ButtonCallback() {
                             @Override
                             public void onPositive(final MaterialDialog dialog) {
                                 showProgressBar();
                                 // The activity closes the dialog and finishes once the call
                                 // completes, whatever its Boolean result or error.
                                 TaxiSingleton.getInstance().getServiceSearchManager().clientCancelled().continueWith(new Continuation<Boolean, Object>() {
                                     @Override
                                     public Object then(Task<Boolean> task) throws Exception {
                                         hideProgressBar();

                                         dialog.cancel();
                                         UnderwayToPickupActivity.this.finish();
                                         return null;
                                     }
                                 }, Task.UI_THREAD_EXECUTOR);
                             }

                             @Override
                             public void onNegative(MaterialDialog dialog) {
                                 // Declining only closes the dialog; the ride and the screen stay
                                 // as they are.
                                 dialog.cancel();
                             }
                         })
                         .build();
                 mDialog.show();
                 return null;
             }

         }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Client", "TaxiIncoming onResume called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Client", "TaxiIncoming onStop called");
    }

    @Override
    public void onDestroy() {
        // The dialog is closed on destroy so that it does not outlive the activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe
    @Override
    public void onTaxiSearchEvent(ServiceRequestStateEvent event) {
        super.onTaxiSearchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
