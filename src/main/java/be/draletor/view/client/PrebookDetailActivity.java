/*
 * Shows one prebooked service request. It reads the request id from the launching intent and loads
 * that request's history off the main thread. A ScheduleEditViewModel is built from the history,
 * and the screen is then filled from the first request returned. updateUI adds a route map
 * fragment, a local service view, the payment view, the promo code view when there is a code, and
 * a cancel button when the request is open. Map touches collapse the bottom sheet on down and
 * expand it one second after up. The location results and the cancel dialog use mViewModel, which
 * stays null until the load has delivered.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityPrebookEditBinding;
import be.draletor.model.api.Country;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.CurrencyFormatter;
import be.draletor.util.TouchableWrapper;
import be.draletor.view.util.ExpandedBottomSheetBehavior;
import be.draletor.viewmodel.PromoCodeViewModel;
import be.draletor.viewmodel.ScheduleEditViewModel;
import be.draletor.viewmodel.UserPaymentOptionViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PrebookDetailActivity extends ClientActivity implements TouchableWrapper.UpdateMapAfterUserInteraction, RouteMapFragment.RouteMapCallback {


    /**
     * Intent extra that holds the id of the service request whose history onCreate loads.
     */
    public static final String KEY_SERVICE_REQUEST_ID = "KEY_SERVICE_REQUEST_ID";
    private FragmentManager mFragmentManager;
    private Context mContext;
    private RouteMapFragment mRouteOverviewFragment;

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.btn_cancel)
    View btnCancel;
    @InjectView(R.id.view_local_service)
    FrameLayout viewLocalService;
    @InjectView(R.id.view_payment)
    UserPaymentOptionView viewPayment;
    @InjectView(R.id.view_promocode)
    PromoCodeView viewPromocode;
    /**
     * Created inside the flatMap once the history arrives, and null before then.
     */
    private ScheduleEditViewModel mViewModel;
    private ActivityPrebookEditBinding mBinding;
    private ExpandedBottomSheetBehavior mBottomSheetBehavior;
    /**
     * Pending one-second expand timer started by onUp. onDown and onDestroy cancel it.
     */
    private Subscription mBottomTimerSubscription;
    private Subscription mHistorySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaxiSingleton.getInstance().trackScreen("prebook-modify");

        // The history load starts only when the intent carries extras. Without them, only the
        // static toolbar and layout are shown.
        if (getIntent() != null && getIntent().getExtras()!=null) {
            String id = getIntent().getExtras().getString(KEY_SERVICE_REQUEST_ID);
            showLoading();
            // Because of subscribeOn(io), the view model is constructed on the io thread and its
            // load chains straight after the history fetch. Results come back on the main thread.
            mHistorySubscription = TaxiSingleton.getInstance().getServiceRequestManager().getServiceRequestHistory(id).flatMap(new Func1<List<ServiceRequest>, Observable<List<ServiceRequest>>>() {
                @Override
                public Observable<List<ServiceRequest>> call(List<ServiceRequest> serviceRequests) {
                    mViewModel = new ScheduleEditViewModel(serviceRequests, PrebookDetailActivity.this);
                    return mViewModel.load(serviceRequests);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<ServiceRequest>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On failure only the loading indicator is hidden, and the screen keeps no
                    // request data.
                    hideLoading();
                }

                @Override
                public void onNext(List<ServiceRequest> serviceRequests) {
                    // Only the first request of a non-empty list is shown. The loading indicator
                    // is hidden later by mapReady, once the map fragment added in updateUI reports
                    // ready.
                    if (serviceRequests != null && serviceRequests.size() > 0) {
                        mBinding.setViewModel(mViewModel);
                        updateUI(serviceRequests.get(0));
                    }
                }
            });
        }
        // observeOn(mainThread) posts results to a later turn of the main loop, so mBinding and
        // the injected views set here exist by the time onNext uses them.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_prebook_edit);
        ButterKnife.inject(this);
        // The cast needs the layout's bottom sheet to declare an ExpandedBottomSheetBehavior, or
        // it throws. The peek height is given in pixels.
        mBottomSheetBehavior = (ExpandedBottomSheetBehavior) BottomSheetBehavior.from(mBinding.viewBottomSheet);
        mBottomSheetBehavior.setPeekHeight(100);
        mFragmentManager = getSupportFragmentManager();
        mContext = getApplicationContext();

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbarTitle.setText(getString(R.string.KEY_BOOKING_DETAILS));
    }


    public void updateUI(ServiceRequest request) {
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();

        // A missing from or to location becomes null coordinates for the map, rather than failing
        // here.
        mRouteOverviewFragment = RouteMapFragment.newMapInstance(request.getFromLocation() == null ? null : request.getFromLocation().getCoordinates(),
            request.getToLocation() != null ? request.getToLocation().getCoordinates(): null,
            request.getItinerary());
        mTransaction.add(R.id.container_map, mRouteOverviewFragment, "routefragment");
        mTransaction.commit();

        LocalServiceView localServiceView = new LocalServiceView(mContext, request.getServiceLocation(), true );
        // The local service view fills its frame and is centred in it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        localServiceView.setLayoutParams(params);
        viewLocalService.addView(localServiceView);

        viewPayment.setViewModel(new UserPaymentOptionViewModel(viewPayment, viewPayment.getResources(), request, request.getClientPaymentOption(), false, false));
        // Applies the new view model to the payment view now, instead of on the next frame.
        viewPayment.getBinding().executePendingBindings();

        // The promo view is set to GONE when there is no code, so it takes no space in the layout.
        if (request.getPromocode()!=null) {
            viewPromocode.setVisibility(View.VISIBLE);
            viewPromocode.setViewModel(new PromoCodeViewModel(viewPromocode, viewPromocode.getResources(), request.getPromocode()));
            viewPromocode.getBinding().executePendingBindings();
        } else {
            viewPromocode.setVisibility(View.GONE);
        }

        // The cancel button is offered only for a request that is not closed.
        if (request.isClosed()) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }


        // Flushes the view model set in onNext, so its values show together with the views built
        // above.
        if (mBinding!=null)
            mBinding.executePendingBindings();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, which marks all menu selections as handled. Only Home does
        // anything, and it finishes the activity.
        return true;
    }


    @Override
    public void onDestroy() {
        // Unsubscribing stops the load and the timer from calling back into a destroyed activity.
        if (mHistorySubscription != null)
            mHistorySubscription.unsubscribe();
        if (mBottomTimerSubscription != null)
            mBottomTimerSubscription.unsubscribe();
        super.onDestroy();

    }


    @Override
    public void onUpdateMapAfterUserInteraction() {
    }


    @Override
    public void onDown() {
        // Cancelling the pending expand first means that a touch within one second of lifting
        // keeps the sheet collapsed.
        if (mBottomTimerSubscription!=null)
            mBottomTimerSubscription.unsubscribe();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onUp() {
        // The timer fires off the main thread and observeOn moves it back. For example, a finger
        // lifted at 0 s expands the sheet at 1 s, unless onDown runs before then.
        mBottomTimerSubscription = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a picker closed with back, changes nothing.
        if (data == null)
            return;
        // Both request codes read the parcelable "location" extra. 10005 sets the from location
        // and 10006 the to location.
        if (10005 == requestCode) {
            Location pickup = data.getExtras().getParcelable("location");
            mViewModel.setFromLocation(pickup);

        } else if (10006 == requestCode) {
            Location dropoff = data.getExtras().getParcelable("location");
                mViewModel.setToLocation(dropoff);
        }
    }

    public void showWarningCostsMayApply(Integer cancelEarlyPricePerKm, Country currentCountry) {
        // The formatted price replaces the "AMOUNT" placeholder in the localized fee warning.
        String price = CurrencyFormatter.formatPrice(cancelEarlyPricePerKm, currentCountry.getISOCurrency(), 2);
        MaterialDialog dg = new MaterialDialog.Builder(this)
            .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NOTIFICATION_CLIENT_CANCEL_REQUEST))
            .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCELLATION_FEES_MAY_APPLY_DESCRIPTION, new String[]{"AMOUNT"}, new String[]{price}))
            .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_YES))
            .negativeText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NO))
            .cancelable(false)
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    mViewModel.cancel();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    dialog.dismiss();
                }
            })
            .build();
        dg.show();
    }

    @Override
    public void mapReady() {
        hideLoading();
    }
}
