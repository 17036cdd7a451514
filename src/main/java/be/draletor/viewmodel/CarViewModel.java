/*
 * Drives the car selector. It shows the on-demand and prebook buttons, their labels and the promo
 * page from the current service location, and turns taps into orders. The order buttons work in
 * two steps through mOpen: the first tap only opens the selector. A later tap initiates the
 * request on the service request manager, validates it, and either orders or reports a payment
 * error. Listener registration refreshes the view at once, and later location changes refresh it
 * again.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.PromoCode;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.view.client.CarSelectorView;

public class CarViewModel extends PMUViewModel {

    private final ServiceRequestManager mServiceRequestManager;
    private final LocalServiceManager mLocalServiceManager;
    /**
     * The open state gates the order buttons; setOpen notifies data binding only when the value
     * actually changes.
     */
    private boolean mOpen = false;
    private CarSelectorView mView;

    /**
     * Filled from the current service location both on property change and in
     * updateAvailableOptions, so the labels track location switches.
     */
    public ObservableField<String> orderNowLabel = new ObservableField<>();
    public ObservableField<String> preBookLabel  = new ObservableField<>();

    public CarViewModel(CarSelectorView view, Resources res) {
        mView = view;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
    }

    private Observable.OnPropertyChangedCallback mLocalServiceChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable observable, int i) {


            // Property ids 4 and 20 both refresh the available options; id 4 also copies the
            // labels first, guarded against a missing location.
            if(i == 4)
            {
                if(mLocalServiceManager.getCurrentServiceLocation() != null) {
                    orderNowLabel.set(mLocalServiceManager.getCurrentServiceLocation().getOnDemandLabel());
                    preBookLabel.set(mLocalServiceManager.getCurrentServiceLocation().getPreBookLabel());
                }

                updateAvailableOptions();
            }

            if(i == 20) {
                updateAvailableOptions();
            }

        }
    };

    private Observable.OnPropertyChangedCallback mServiceRequestChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable observable, int i) {
        }
    };

    /**
     * The view is shown only once locations are loaded and the list is non-empty; this method
     * never hides it again. With no current location, both order buttons are hidden and the empty
     * view shown.
     */
    private void updateAvailableOptions() {

        if(mLocalServiceManager.isLoaded() && mLocalServiceManager.getServiceLocations().size() > 0)
            mView.show();

        if(mLocalServiceManager.getCurrentServiceLocation() == null)
        {
            mView.showEmptyView(true);
            mView.showOnDemand(false);
            mView.showPreBook(false);
        }
        else {

            mView.showEmptyView(false);
            orderNowLabel.set(mLocalServiceManager.getCurrentServiceLocation().getOnDemandLabel());
            preBookLabel.set(mLocalServiceManager.getCurrentServiceLocation().getPreBookLabel());

            // The location type and its code must be non-null here, since both are dereferenced;
            // only an exact match with the promo literal shows the promo page.
            if(mLocalServiceManager.getCurrentServiceLocation().getType().getCode().equals("REDBULLPROMO"))
                mView.showPromoPage(true);
            else
                mView.showPromoPage(false);
            if(mLocalServiceManager.getCurrentServiceLocation().canOnDemand())
                mView.showOnDemand(true);
            else
                mView.showOnDemand(false);
            if((mLocalServiceManager.getCurrentServiceLocation() != null && mLocalServiceManager.getCurrentServiceLocation().canPreBook()))
                mView.showPreBook(true);
            else
                mView.showPreBook(false);
        }

    }

    /**
     * updateAvailableOptions runs right after registering, so the view reflects the current
     * location without waiting for a change notification.
     */
    @Override
    public void addListeners() {
        mLocalServiceManager.addOnPropertyChangedCallback(mLocalServiceChanged);
        mServiceRequestManager.addOnPropertyChangedCallback(mServiceRequestChanged);

        updateAvailableOptions();
    }


    @Override
    public void removeListeners() {
        mLocalServiceManager.removeOnPropertyChangedCallback(mLocalServiceChanged);
        mServiceRequestManager.removeOnPropertyChangedCallback(mServiceRequestChanged);
    }

    /**
     * The first tap only tracks the prepare event and opens. A tap while open initiates an
     * on-demand request and validates it: 0 orders, and any other result goes to
     * showValidationError.
     */
    public View.OnClickListener getOrderNow()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOpen()) {
                    TaxiSingleton.trackEvent("service-type-controller", "ondemand-prepare", null);
                    setOpen(true);
                }
                else{
                    TaxiSingleton.getInstance().getServiceRequestManager().initiateOnDemand();
                    int result = mServiceRequestManager.validate();
                    if(result == 0)
                        mView.orderNow();
                    else
                        showValidationError(result);
                }
            }
        };
    }

    /**
     * Codes 1 and 4 both show the payment error; any other non-zero code is ignored and the tap
     * does nothing visible.
     */
    private void showValidationError(int error)
    {
        if(error == 1)
            mView.paymentError();
        else if(error == 4)
            mView.paymentError();
    }

    /**
     * Same two-step flow as getOrderNow, but it initiates a prebook request and calls preBook on
     * success.
     */
    public View.OnClickListener getPrebook() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOpen()) {
                    TaxiSingleton.trackEvent("service-type-controller", "prebook-prepare", null);
                    setOpen(true);
                }
                else{
                    TaxiSingleton.getInstance().getServiceRequestManager().initiatePreBook();
                    int result = mServiceRequestManager.validate();
                    if(result == 0)
                        mView.preBook();
                    else
                        showValidationError(result);
                }
            }
        };
    }

    /**
     * Unlike getOrderNow, this skips the open check and validation and orders directly after
     * tracking.
     */
    public View.OnClickListener getConfirmOrderNow()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaxiSingleton.trackEvent("service-type-controller", "ondemand-initiate", null);
                mView.orderNow();
            }
        };
    }

    public View.OnClickListener getConfirmPrebook() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaxiSingleton.trackEvent("service-type-controller", "prebook-initiate", null);
                mView.preBook();
            }
        };
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * notifyChange marks every bound property of this object as changed, not only the open state.
     */
    public void setOpen(boolean open) {
        if(mOpen != open)
        {
            mOpen = open;
            notifyChange();
        }
    }

    /**
     * The tracked label is the code string, or null when the promo code is cleared.
     */
    public void setPromoCode(PromoCode code)
    {
        TaxiSingleton.trackEvent("service-type-controller", "promocode", code != null ? code.getCode() : null);
        if(code != null)
            TaxiSingleton.getInstance().getServiceRequestManager().setPromocode(code);
        else
            TaxiSingleton.getInstance().getServiceRequestManager().setPromocode(null);
    }

    /**
     * card must not be null, since its brand is read for tracking. Opening afterwards means the
     * next order tap goes straight to initiation and validation.
     */
    public void setCard(UserPaymentOption card) {
        TaxiSingleton.trackEvent("service-type-controller", "paymentmethod", card.getBrand());
        TaxiSingleton.getInstance().getServiceRequestManager().setClientPaymentOption(card);
        setOpen(true);
    }


    /**
     * Builds a new remarks view model around the current outgoing request on every call, so it
     * reflects whichever request is outgoing at that moment, possibly null.
     */
    public ServiceRequestRemarksViewModel getRemarksViewModel()
    {
        ServiceRequest outgoing = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        return new ServiceRequestRemarksViewModel(outgoing);
    }
}
