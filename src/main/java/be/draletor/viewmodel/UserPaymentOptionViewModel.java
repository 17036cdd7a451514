/*
 * Shows one payment option, or the lack of one, through bindable brand, userString and icon
 * fields. The constructor stores the option and two flags, and update() fills the fields from the
 * option. Callbacks on the service request manager and the local service manager re-run update()
 * while the listeners are attached, and a single-option view also takes over the manager's current
 * choice. A click, when the hasAction flag is set, stores the option as JSON in the default shared
 * preferences and then tells the view that a choice was made. With the validate flag set, each
 * update of a non-null option asks the service request manager to validate.
 */
package be.draletor.viewmodel;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.PaymentsManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.view.client.UserPaymentOptionSingleView;
import be.draletor.view.client.UserPaymentOptionView;

import com.google.gson.Gson;

public class UserPaymentOptionViewModel extends PMUViewModel {
    private final ServiceRequest mServiceRequest;
    public ObservableField<String> brand = new ObservableField<>();
    public ObservableField<String> userString = new ObservableField<>();
    public ObservableField<Drawable> icon = new ObservableField<>();
    private UserPaymentOptionView mView;
    private PaymentsManager mPaymentManager;
    private ServiceRequestManager mServiceRequestManager;
    private LocalServiceManager mLocalServiceManager;
    /**
     * When false, clicks on the option do nothing.
     */
    private final boolean mHasAction;
    private UserPaymentOption mUserPaymentOption;
    /**
     * When true, every update() of a non-null option triggers mServiceRequestManager.validate().
     */
    private final boolean mValidate;
    private Observable.OnPropertyChangedCallback mServiceRequestManagerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // 3 and 30 are the generated data binding ids of the observed properties
            if (i == 3 && mView instanceof UserPaymentOptionSingleView) {
                // Only the single-option view follows the manager's selected option; other
                // UserPaymentOptionView kinds keep the option passed to the constructor.
                mUserPaymentOption = mServiceRequestManager.getClientPaymentOption();
                brand.set(mUserPaymentOption.getBrand());
                userString.set(mUserPaymentOption.getUserString());
                // update() recomputes the icon and text from the new option, which includes the
                // cash formatting and the null case.
                update();
            }
            if (i == 30) {
                // The view shows an error whenever the manager reports the request as invalid.
                mView.setError(!mServiceRequestManager.isValid());
            }
        }
    };
    private Observable.OnPropertyChangedCallback mLocalServiceManagerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Any property change on the local service manager re-runs update(), so cash text
            // picks up a currency once pricing becomes available.
            update();
        }
    };

    public UserPaymentOptionViewModel(UserPaymentOptionView view, Resources res, ServiceRequest serviceRequest, UserPaymentOption clientPaymentOption, boolean hasAction, boolean validate) {
        this.mView = view;
        mPaymentManager = TaxiSingleton.getInstance().getPaymentsManager();
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
        this.mHasAction = hasAction;
        this.mUserPaymentOption = clientPaymentOption;
        this.mValidate = validate;
        this.mServiceRequest = serviceRequest;
        // Fields are filled immediately, before any listener is attached, so the view must already
        // supply a Context here.
        init();
    }

    public View.OnClickListener getOnSelectPayment() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHasAction) {
                    // store the selected option as the default payment option
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mView.getContext());
                    if (prefs != null) {
                        String jsonOption = new Gson().toJson(mUserPaymentOption);
                        // commit() writes synchronously, so the stored default is in place before
                        // choosePaymentOption runs.
                        prefs.edit().putString("DEFAULT_PAYMENT_OPTION", jsonOption).commit();
                    }
                    mView.choosePaymentOption();
                }
            }
        };
    }

    @Override
    public void addListeners() {
        super.addListeners();
        mServiceRequestManager.addOnPropertyChangedCallback(mServiceRequestManagerListener);
        mLocalServiceManager.addOnPropertyChangedCallback(mLocalServiceManagerListener);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        mServiceRequestManager.removeOnPropertyChangedCallback(mServiceRequestManagerListener);
        mLocalServiceManager.removeOnPropertyChangedCallback(mLocalServiceManagerListener);
    }

    public void init() {
        update();
    }

    /**
     * A null option shows the add-card image and a placeholder key in userString, and skips
     * validation.
     */
    private void update() {
        if (mUserPaymentOption == null) {
            icon.set(ContextCompat.getDrawable(mView.getContext(), R.drawable.img_card_add));
        } else {
            icon.set(mUserPaymentOption.getDrawable(mView.getContext()));
        }
        if (mUserPaymentOption == null) {
            brand.set("");
            userString.set("KEY_ERROR_PAYMENTOPTION_NONE_SELECTED_CTA");
        } else {
            if (!mUserPaymentOption.isCash()) {
                brand.set(mUserPaymentOption.getBrand());
                userString.set(mUserPaymentOption.getUserString());
            } else {
                brand.set(mUserPaymentOption.getBrand());
                // Each step of the chain is null-checked; only when pricing is known is the cash
                // text localized, e.g. a currency symbol "€" gives brand "cash" (localized) and
                // userString "(€)".
                if (TaxiSingleton.getInstance().getLocalServiceManager() != null && TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null && TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getServicePricingOnDemand() != null) {
                    String currency = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getServicePricingOnDemand().getCountry().getCurrencySymbol();
                    brand.set(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PAYMENTOPTION_CASH));
                    userString.set("(" + currency + ")");
                } else {
                    // Without pricing data, the cash option shows its own user string under its
                    // own brand.
                    userString.set(mUserPaymentOption.getUserString());
                }
            }
            if (mValidate) {
                mServiceRequestManager.validate();
            }
        }
    }

    public UserPaymentOption getUserPaymentOption() {
        return mUserPaymentOption;
    }
}
