/*
 * Lets a client set the pickup date and time for an outgoing ride request, shows its route and
 * price, and submits it as a prebooking. The activity reads and writes the shared outgoing request
 * held by the service request manager; the date picker leads into the time picker, which stores
 * the chosen time only when it is far enough ahead. Submission goes through createServiceRequest
 * and then offers a calendar entry, and every ending path (error dismissal, calendar declined or
 * the calendar screen returning) goes through done(). Touches on the map collapse the bottom
 * sheet, which expands again one second after release.
 */
package be.draletor.view.client;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityPrebookConfirmBinding;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.PromoCode;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.util.DateTimeFormattingUtils;
import be.draletor.util.TouchableWrapper;
import be.draletor.view.util.ExpandedBottomSheetBehavior;
import be.draletor.viewmodel.PrebookConfirmViewModel;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PrebookConfirmActivity extends ClientActivity implements TouchableWrapper.UpdateMapAfterUserInteraction {

    /**
     * Extra added to the calendar insert intent built in prebook().
     */
    public static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.btn_pick_date)
    LinearLayout btnPickDate;

    @InjectView(R.id.btn_pick_time)
    LinearLayout btnPickTime;

    @InjectView(R.id.txt_pick_date)
    TextView txtPickDate;

    @InjectView(R.id.txt_pick_time)
    TextView txtPickTime;

    @InjectView(R.id.view_bottom_sheet)
    FrameLayout viewBottomSheet;

    @InjectView(R.id.btn_prebook)
    Button btnPrebook;

    /**
     * Binding whose view model is set only when an outgoing request exists.
     */
    private ActivityPrebookConfirmBinding mBinding;
    private PrebookConfirmViewModel mViewModel;
    /**
     * Built once on the first date pick and reused afterwards, so it keeps its date range and
     * listener between openings.
     */
    private DatePickerDialog mDialog;

    private FragmentManager mFragmentManager;

    private Context mContext;
    private ServiceRequest mServiceRequest;
    private RouteMapFragment mRouteOverviewFragment;
    private ServiceRequestManager mServiceRequestManager;
    private ExpandedBottomSheetBehavior mBottomSheetBehavior;

    /**
     * Minimum gap in hours between now and a pickup; also inserted into the text of the
     * book-in-advance dialog.
     */
    private static int HOURS_ADVANCE = 4;

    /**
     * Date and time being edited; it starts at the current moment and is changed field by field by
     * the two pickers.
     */
    Calendar mPickedTime;

    /**
     * Pending one-second timer that expands the bottom sheet; onDown and onDestroy cancel it.
     */
    private Subscription mBottomTimerSubscription;

    /**
     * Registered in onResume and removed in onPause, so manager changes refresh the button only
     * while the screen is in the foreground.
     */
    private Observable.OnPropertyChangedCallback mServiceRequestListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            updateButtonState();
        }
    };

    /**
     * Follows the manager's validity, unlike updateUI, which enables the button from whether a
     * pickup time is set.
     */
    private void updateButtonState() {
        if (mServiceRequestManager.isValid()) {
            btnPrebook.setEnabled(true);
        } else {
            btnPrebook.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prebook_confirm);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_prebook_confirm);
        ButterKnife.inject(this);
        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("prebook-detail");
        mContext = getApplicationContext();
        // The cast requires the layout's bottom sheet to use ExpandedBottomSheetBehavior; 100 is
        // the peek height in pixels.
        mBottomSheetBehavior = (ExpandedBottomSheetBehavior) BottomSheetBehavior.from(viewBottomSheet);
        mBottomSheetBehavior.setPeekHeight(100);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_DETAILS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to now so the first date picker opens on today.
        mPickedTime = Calendar.getInstance();
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // The map shows the route from the outgoing request's start to its destination, so that
        // request and both locations must already be set when this screen opens.
        mRouteOverviewFragment = RouteMapFragment.newMapInstance(TaxiSingleton.getInstance()
                .getServiceRequestManager().getOutgoingServiceRequest().getFromLocation().getCoordinates(),
                TaxiSingleton.getInstance().getServiceRequestManager()
                .getOutgoingServiceRequest().getToLocation().getCoordinates(), null);

        transaction.add(R.id.container_map, mRouteOverviewFragment, "routefragment");
        transaction.commit();

        mServiceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();

        // Without an outgoing request no view model is bound and no price is fetched, and updateUI
        // shows the pick prompts.
        if (mServiceRequest != null) {
            mViewModel = new PrebookConfirmViewModel(this);
            mBinding.setViewModel(mViewModel);

            // With no pickup time yet, the pickers open at once; otherwise the editor starts from
            // the stored time.
            if (mServiceRequest.getPickupDateTime() == null) {
                pickDateButtonClicked();
            } else {
                mPickedTime = Calendar.getInstance();
                mPickedTime.setTime(mServiceRequest.getPickupDateTime());
            }

            //Get Price
            showProgressBar();
            // The progress bar stays up until the price lookup returns, whether it succeeds or
            // not.
            TaxiSingleton.getInstance().getPricingManager()
                    .getPrice(mServiceRequest.getFromLocation().getCoordinates(),
                            mServiceRequest.getToLocation().getCoordinates(),
                            mServiceRequest.getServicePricing())
                    .continueWith(new Continuation<Integer, Object>() {
                        @Override
                        public Object then(Task<Integer> task) throws Exception {
                            // A failed lookup leaves no price (-1) rather than an earlier route's one.
                            mServiceRequest.setPrice(task.isFaulted() || task.isCancelled() ? -1 : task.getResult());

                            mViewModel.setServiceRequest(mServiceRequest);
                            hideProgressBar();
                            return null;
                        }
                    });
        }

        updateUI();
    }

    /**
     * Opens a date picker limited to the range from now up to 14 days ahead; a chosen date is
     * written into mPickedTime and then leads straight into the time picker.
     */
    @OnClick(R.id.btn_pick_date)
    public void pickDateButtonClicked() {
        int year = mPickedTime.get(Calendar.YEAR);
        int month = mPickedTime.get(Calendar.MONTH);
        int day = mPickedTime.get(Calendar.DAY_OF_MONTH);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 14);

        ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);

        // The initial date is taken only when the dialog is first built; later openings show the
        // dialog as it was left.
        if (mDialog == null) {
            mDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // A date is applied only while the picker view is shown, so the time picker is
                    // opened only from a visible picker.
                    if (view.isShown()) {
                        mPickedTime.set(Calendar.YEAR, year);
                        mPickedTime.set(Calendar.MONTH, monthOfYear);
                        mPickedTime.set(Calendar.DATE, dayOfMonth);
                        pickTimeButtonClicked();
                    }
                }
            }, year, month, day);
            try {
                mDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                mDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            } catch (Exception e) {
            }
        }
        mDialog.show();
    }

    /**
     * Opens a 24-hour time picker starting at 00:00 and accepts the result only if it is more than
     * HOURS_ADVANCE hours after now.
     */
    @OnClick(R.id.btn_pick_time)
    public void pickTimeButtonClicked() {

        ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);

        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mPickedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mPickedTime.set(Calendar.MINUTE, minute);

                // Example: at 10:00 with HOURS_ADVANCE of 4 the limit is 14:00, so 14:30 on the
                // same day is stored and 13:30 leads to the warning dialog.
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.HOUR, HOURS_ADVANCE);

                if (mPickedTime.getTime().after(c.getTime())) {
                    // Only an accepted time reaches the request, and the request is written back
                    // to the manager so other screens see it.
                    mServiceRequest.setPickupDateTime(mPickedTime.getTime());
                    updateUI();

                    TaxiSingleton.getInstance().getServiceRequestManager().setOutgoingServiceRequest(mServiceRequest);
                } else {
                    // A rejected time stays in mPickedTime but is not copied into the request, so
                    // the request keeps its previous pickup time.
                    showBookInAdvanceDialog();
                }
            }
        }, 0, 0, true);

        dialog.show();
    }

    /**
     * Tells the user the booking is too soon; OK reopens the date picker so the pick can start
     * again.
     */
    private void showBookInAdvanceDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_GENERIC))
                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_TIME_GAP_DESCRIPTION).replace("{{HOURS}}", String.valueOf(HOURS_ADVANCE)))
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        pickDateButtonClicked();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.cancel();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Shows the picked date and time, or the pick prompts while the request has no pickup time,
     * and enables the prebook button only when a pickup time exists.
     */
    public void updateUI() {
        txtPickDate.setText(DateTimeFormattingUtils.formatDate(mPickedTime));
        txtPickTime.setText(DateTimeFormattingUtils.formatTime(mPickedTime));

        if (mServiceRequest == null || mServiceRequest.getPickupDateTime() == null) {
            txtPickDate.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DATE_PICK_CTA));
            txtPickTime.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TIME_PICK_CTA));
            btnPrebook.setEnabled(false);
        } else {
            btnPrebook.setEnabled(true);
        }

        // Asks the manager to validate again; the validation result reaches the button through the
        // property callback.
        mServiceRequestManager.validate(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Going up discards the request being built before leaving.
            case android.R.id.home:
                mServiceRequestManager.newServiceRequest();
                NavUtils.navigateUpFromSameTask(PrebookConfirmActivity.this);
                break;
        }
        // Returns true for every item, including ones that are not handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Result code 9006 carries a chosen payment option and 9012 a promo code, both stored on the
     * shared request; request code 9013 is the calendar insert started in prebook().
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (responseCode == 9006) {
            UserPaymentOption card = (UserPaymentOption) intent.getSerializableExtra("card_info");
            TaxiSingleton.getInstance().getServiceRequestManager().setClientPaymentOption(card);
        } else if (responseCode == 9012) {
            PromoCode code = (PromoCode) intent.getSerializableExtra("promocode");
            // A missing promo code leaves the stored one as it was.
            if (code != null) {
                TaxiSingleton.getInstance().getServiceRequestManager().setPromocode(code);
            }
        } else if (requestCode == 9013) {
            done();
            return;
        }
        // Refreshes the view after the other results; returning from the calendar ended the flow.
        mViewModel.setServiceRequest(TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest());
        updateUI();
    }

    @Override
    public void onDestroy() {
        // Stops a pending sheet expansion so it cannot run after the activity is gone.
        if (mBottomTimerSubscription != null) {
            mBottomTimerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Sends the request and handles the reply on the UI thread, since both outcomes show dialogs.
     */
    @OnClick(R.id.btn_prebook)
    public void prebook() {
        //show waiting
        showProgressBar();
        TaxiSingleton.getInstance().getServiceRequestManager().createServiceRequest(mServiceRequest).continueWith(new Continuation<ServiceRequest, Object>() {
            @Override
            public Object then(Task<ServiceRequest> task) throws Exception {
                // On failure, Retry calls prebook again and OK ends the flow through done().
                if (task.isFaulted()) {
                    MaterialDialog dialog = new MaterialDialog.Builder(PrebookConfirmActivity.this)
                            .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_BOOKING))
                            .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_BOOKING_DESCRIPTION))
                            .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_RETRY))
                            .negativeText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    prebook();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    done();
                                }
                            })
                            .cancelable(true)
                            .build();
                    dialog.show();
                } else {
                    //success
                    addToGoogleCalendar(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);

                            // The pickup time is read again from the manager's outgoing request,
                            // which must still have one at this point.
                            long pickup = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getPickupDateTime().getTime();

                            // The event begins and ends at the pickup time, is marked busy and
                            // uses the pickup address as its location.
                            Intent intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED, true)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, pickup)
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, pickup)
                                    .putExtra(CalendarContract.Events.TITLE, TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DRALETOR))
                                    .putExtra(CalendarContract.Events.DESCRIPTION, TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_DRALETOR))
                                    .putExtra(CalendarContract.Events.EVENT_LOCATION, TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getFromLocation().getHumanReadable())
                                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                            // Request code 9013 makes onActivityResult call done() when the
                            // calendar screen returns.
                            startActivityForResult(intent, 9013);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // Declining the calendar entry ends the flow the same way.
                            done();
                        }
                    });
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Leaves for the parent screen, opens the prebook list and starts a fresh outgoing request, so
     * the booked request is no longer the one being edited.
     */
    public void done() {
        NavUtils.navigateUpFromSameTask(PrebookConfirmActivity.this);
        Intent listActivity = new Intent(this, PrebookListActivity.class);
        startActivity(listActivity);
        TaxiSingleton.getInstance().getServiceRequestManager().newServiceRequest();
        hideProgressBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mServiceRequestManager.removeOnPropertyChangedCallback(mServiceRequestListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mServiceRequestManager.addOnPropertyChangedCallback(mServiceRequestListener);
        mServiceRequestManager.validate(1);
    }

    /**
     * Shows the booking success dialog; the caller's callback decides what its calendar and OK
     * buttons do.
     */
    public void addToGoogleCalendar(MaterialDialog.ButtonCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_SUCCESSFUL))
                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_SUCCESSFUL_DESCRIPTION))
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKING_ADD_CALENDAR))
                .negativeText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .callback(callback)
                .cancelable(true)
                .build();
        dialog.show();
    }

    @Override
    public void onUpdateMapAfterUserInteraction() {

    }

    /**
     * A touch on the map cancels any pending expansion and collapses the sheet so the map can be
     * seen.
     */
    @Override
    public void onDown() {
        if (mBottomTimerSubscription != null) {
            mBottomTimerSubscription.unsubscribe();
        }
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onUp() {
        // Releasing the touch expands the sheet after one second on the main thread; a new touch
        // within that second cancels it in onDown.
        mBottomTimerSubscription = rx.Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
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
}
