/*
 * Shows the promo code applied to the outgoing ride request, or a localized placeholder when there
 * is none. updatePromocode fills promoCode, discount and hasDiscount. It runs at construction, and
 * again whenever the service request manager reports property 11 or 15 while listeners are
 * registered. A click clears the request's promo code, refreshes the display and opens the picker.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.PromoCode;
import be.draletor.view.client.PromoCodeView;

public class PromoCodeViewModel extends PMUViewModel {
    public ObservableField<String> promoCode = new ObservableField<>();
    public ObservableField<String> discount = new ObservableField<>();
    public ObservableBoolean hasDiscount = new ObservableBoolean();

    private Observable.OnPropertyChangedCallback mServiceRequestManagerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // Data binding ids of the service request manager properties that affect the promo code
            if(propertyId == 11 || propertyId == 15) {
                updatePromocode();
            }
        }
    };

    private PromoCodeView mView;
    private final ServiceRequestManager mServiceRequestManager;

    @Override
    public void addListeners() {
        super.addListeners();
        mServiceRequestManager.addOnPropertyChangedCallback(mServiceRequestManagerListener);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        mServiceRequestManager.removeOnPropertyChangedCallback(mServiceRequestManagerListener);
    }

    /**
     * Fixed at construction; when non-null it overrides the manager's code on every update,
     * including after a click clears the request's code.
     */
    private PromoCode mPromocode;

    public PromoCodeViewModel(PromoCodeView promocodeView, Resources resources) {
        mView = promocodeView;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        init();

    }

    public PromoCodeViewModel(PromoCodeView promocodeView, Resources resources, PromoCode promoCode) {
        mView = promocodeView;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mPromocode = promoCode;
        init();
    }

    private void updatePromocode() {
        PromoCode promoCode = mServiceRequestManager.getPromoCode();
        if(mPromocode != null) {
            promoCode = mPromocode;
        }
        // hasDiscount tracks whether a code is shown, and the manager's validate() is called each
        // time one is.
        if(promoCode != null) {
            this.promoCode.set(promoCode.getCode());
            this.discount.set(promoCode.getStringDiscount().toString());
            mServiceRequestManager.validate();
            hasDiscount.set(true);
        } else {
            // The resource string is used as a key for the localization manager, whose result
            // becomes the placeholder text.
            this.promoCode.set(TaxiSingleton.getInstance().getLocalizationManager().getString(mView.getResources().getString(R.string.KEY_PROMOCODE)));
            this.discount.set("");
            hasDiscount.set(false);
        }

    }

    public void init() {
        updatePromocode();
    }

    public View.OnClickListener getOnClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request's code is cleared first and the display refreshed from the manager,
                // then the picker starts.
                TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().setPromocode(null);
                updatePromocode();
                mView.startPromocodePicker();
            }
        };
    }

}
