/*
 * Shows a selector panel with a row of local service types, order-now and schedule buttons, and a
 * payment selector, bound through data binding to a CarViewModel. The panel's height expands or
 * collapses with animation whenever the model reports a change, following its open flag, and
 * selecting a service opens it. The service row is rebuilt and sorted by priority whenever the
 * local service manager reports property 20; it slides out to the right and back in from the left.
 * Listeners on the model, the service manager and the event bus are added on attach and removed on
 * detach.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ViewCarSelectorBinding;
import be.draletor.listener.StartSearchEvent;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.ServiceLocation;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.viewmodel.CarViewModel;
import be.draletor.viewmodel.LocalServiceViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarSelectorView extends FrameLayout {

    /**
     * Duration in milliseconds of the height and slide animations.
     */
    public static final int ANIMATION_DELAY = 200;

    private Context mContext;

    private CarViewModel mViewModel;

    private ServiceRequestManager mServiceRequestManager;
    private LocalServiceManager mLocalServiceManager;
    /**
     * The most recent fade started by hide(); show() compares it with the holder's running
     * animation to tell whether a hide is still in progress.
     */
    private Animation mHideFade;

    @InjectView(R.id.view_content) View viewContent;
    @InjectView(R.id.view_promo_page) View viewPromoPage;
    @InjectView(R.id.view_main_holder) ViewGroup viewMainHolder;
    @InjectView(R.id.main_overlay_schedule_btn) Button btnSchedule;
    @InjectView(R.id.view_bottom_buttons) LinearLayout viewBottomButtons;
    @InjectView(R.id.holder_schedule_btn) FrameLayout holderScheduleBtn;
    @InjectView(R.id.holder_order_btn) FrameLayout holderOrderBtn;
    @InjectView(R.id.view_service_types) LinearLayout viewServiceTypes;
    @InjectView(R.id.main_overlay_callcab_btn) Button btnCallCab;
    @InjectView(R.id.view_car_card) ViewGroup viewCarCard;

    @InjectView(R.id.view_payment_selector) UserPaymentOptionSingleView viewPayment;

    public CarSelectorView(Context context) {
        super(context);
        init(context);
    }

    public CarSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called by both constructors. Injection runs after inflation because the annotated views come
     * from the inflated layout.
     */
    public void init(Context context) {
        mContext = context;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();

        mViewModel = new CarViewModel(this, getResources());
        // Fires on any property change of the model, not only the open flag, and each time
        // animates to the state that isOpen reports.
        mViewModel.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if(mViewModel.isOpen())
                    open();
                else
                    close();
            }
        });

        ViewCarSelectorBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_car_selector, this, true);
        binding.setCarViewModel(mViewModel);

        ButterKnife.inject(this);

        // The order button starts hidden; showOnDemand decides when it appears.
        holderOrderBtn.setVisibility(GONE);

        getViewTreeObserver();
        // An empty listener still makes the panel clickable, so taps on it are consumed instead of
        // reaching views behind it.
        setOnClickListener(new OnClickListener(){
            @Override public void onClick(View v){

            }
        });

        // Builds the service row at once if locations are already loaded; otherwise it waits for
        // the manager's change callback.
        if(mLocalServiceManager.getServiceLocations().size() > 0) {
            updateLocalServices();
        }
    }

    public void preBook() {
        // With no moved location the flow starts at pickup; once one exists it goes straight to
        // drop-off.
        if(TaxiSingleton.getInstance().getMovedUserLocation() == null) {
            Intent i = new Intent(mContext, PrebookPickupActivity.class);
            mContext.startActivity(i);
        } else {
            Intent i = new Intent(mContext, PrebookDropoffActivity.class);
            mContext.startActivity(i);
        }
    }

    public void orderNow() {
        // With no known user location nothing is posted, so the call has no effect.
        if (TaxiSingleton.getInstance().getLatestUserLocation() != null) {
            BusProvider.getInstance().post(new StartSearchEvent(StartSearchEvent.DataState.START));
        }
    }

    public void open() {
        // Animates viewContent's height from the minimum to the full dimension over 200 ms,
        // setting the layout height and requesting layout on every frame; for example, with 80 and
        // 300 pixels, the frame halfway through sets 190.
        ValueAnimator va = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.car_selector_height_min), getResources().getDimensionPixelSize(R.dimen.car_selector_height));
        va.setDuration(ANIMATION_DELAY);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                viewContent.getLayoutParams().height = value.intValue();
                viewContent.requestLayout();
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        va.start();

        boolean preBook = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().isPrebook();
    }

    public void close() {
        // The reverse of open(): the height runs from the full dimension down to the minimum in
        // the same 200 ms.
        ValueAnimator va = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.car_selector_height), getResources().getDimensionPixelSize(R.dimen.car_selector_height_min));
        va.setDuration(ANIMATION_DELAY);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                viewContent.getLayoutParams().height = value.intValue();
                viewContent.requestLayout();
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        va.start();

        boolean canPrebook = mLocalServiceManager.getCurrentServiceLocation() != null && mLocalServiceManager.getCurrentServiceLocation().canPreBook();

        boolean preBook = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().isPrebook();
    }

    /**
     * Exposes the model, whose open flag drives open() and close() through the property callback.
     */
    public CarViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Registered only while the view is attached; it reacts only to property id 20 and ignores
     * every other change.
     */
    private Observable.OnPropertyChangedCallback mLocalServiceChangeListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if(i == 20) {
                updateLocalServices();
            }
        }
    };

    /**
     * Slides the service row 1000 px to the right over 200 ms and holds it there (fill after),
     * then rebuilds it when the slide ends, so entries are swapped only while they are off to the
     * side.
     */
    private void updateLocalServices() {
        TranslateAnimation translation = new TranslateAnimation(0,1000,0,0);
        translation.setDuration(ANIMATION_DELAY);
        translation.setFillAfter(true);
        translation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshServices();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation runs on the container, so all current entries slide together.
        viewServiceTypes.startAnimation(translation);
    }

    private void refreshServices() {
        // Old entries are removed first, so each call yields one view per current location and no
        // duplicates from earlier runs.
        viewServiceTypes.removeAllViews();

        List<ServiceLocation> services = mLocalServiceManager.getServiceLocations();
        // Sorts the list in place, highest sort-order priority first, e.g. priorities 1 and 3 give
        // 3 - 1 = 2 > 0, so the 3 comes first; locations with a null type go last.
        Collections.sort(services, new Comparator<ServiceLocation>() {
            @Override
            public int compare(ServiceLocation lhs, ServiceLocation rhs) {
                if(lhs.getType() != null && rhs.getType() != null)
                    return rhs.getType().getSortOrderPriority() - lhs.getType().getSortOrderPriority();
                else if(lhs.getType() != null)
                    return -1;
                else if(rhs.getType() != null)
                    return 1;
                else
                    return 0;
            }
        });

        // Each location gets its own LocalServiceView; picking one opens the panel if it is closed
        // and does nothing more if it is already open.
        for(ServiceLocation service : services) {
            Log.i("Client", "We should display " + service.getDescription());

            final LocalServiceView view = new LocalServiceView(getContext(), service);
            viewServiceTypes.addView(view);

            view.getViewModel().setOnUserSelectedListener(new LocalServiceViewModel.OnUserSelectedListener() {
                @Override
                public void selected(ServiceLocation service) {
                    if(!mViewModel.isOpen()) {
                        mViewModel.setOpen(true);
                        open();
                    }
                }
            });

            // Moves the row from 1000 px left of its place back to its place, reversing the
            // slide-out that led here.
            TranslateAnimation translation = new TranslateAnimation(-1000,0,0,0);
            translation.setFillAfter(true);
            translation.setDuration(ANIMATION_DELAY);
            viewServiceTypes.startAnimation(translation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is undone in onDetachedFromWindow, so a detached view keeps no
        // callbacks on the manager, the model or the bus.
        mLocalServiceManager.addOnPropertyChangedCallback(mLocalServiceChangeListener);

        mViewModel.addListeners();

        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLocalServiceManager.removeOnPropertyChangedCallback(mLocalServiceChangeListener);

        mViewModel.removeListeners();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * GONE also removes the holder from layout, unlike INVISIBLE.
     */
    public void showOnDemand(boolean b) {
        if(b)
            holderOrderBtn.setVisibility(VISIBLE);
        else
            holderOrderBtn.setVisibility(GONE);
    }

    public void showPreBook(boolean b) {
        if(b)
            holderScheduleBtn.setVisibility(VISIBLE);
        else
            holderScheduleBtn.setVisibility(GONE);
    }

    public void setConfirmEnabled(boolean b) {
        // Enabling always applies; disabling applies only while the panel is open. For example, b
        // false on a closed panel changes nothing, and the buttons keep their last state.
        if(b || isOpen()) {
            btnCallCab.setEnabled(b);
            btnSchedule.setEnabled(b);
        }
    }

    public boolean isOpen() {
        return mViewModel.isOpen();
    }

    public void showEmptyView(boolean b) {
        // True means there is nothing to show, so the holder fades out; false fades it back in.
        if(b) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        // Runs from GONE, or while the hide fade still runs (the fade in replaces it, so its end
        // never sets GONE): repeated calls on a shown panel do not restart the fade; visibility is
        // set at once while the fade runs.
        if(viewMainHolder.getVisibility() == GONE || (mHideFade != null && viewMainHolder.getAnimation() == mHideFade)) {
            AlphaAnimation animate = new AlphaAnimation(0, 1);
            animate.setDuration(500);
            animate.setFillAfter(true);
            viewMainHolder.startAnimation(animate);
            viewMainHolder.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        // The holder stays visible during the 500 ms fade and becomes GONE only when it ends,
        // unless show() replaces the fade first.
        if(viewMainHolder.getVisibility() == VISIBLE) {
            AlphaAnimation animate = new AlphaAnimation(1, 0);
            mHideFade = animate;
            animate.setDuration(500);
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewMainHolder.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            viewMainHolder.startAnimation(animate);
        }
    }

    public void showPromoPage(boolean visible) {
        if(visible) {
            viewPromoPage.setVisibility(VISIBLE);
        } else {
            viewPromoPage.setVisibility(GONE);
        }
    }

    public void paymentError() {
        // The dialog cannot be dismissed by back or outside taps; its only button opens the
        // payment option chooser so the user can pick another option.
        new MaterialDialog.Builder(getContext())
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PAYMENTOPTION_INVALID_SERVICETYPE_CTA))
                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PAYMENTOPTION_INVALID_SERVICETYPE))
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        viewPayment.choosePaymentOption();
                    }
                })
                .build().show();
    }
}
