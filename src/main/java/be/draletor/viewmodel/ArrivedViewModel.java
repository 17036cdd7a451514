/*
 * Backs the screen shown when the user has arrived. It keeps the chosen rating, exposes the
 * payment card text and the active request, and enables leaving once the payment or request
 * reaches a final state. Confirming chains three asynchronous steps: clearing the user status,
 * submitting the rating, then clearing the outgoing request and closing the screen.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.helpers.FirebaseHelper;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.view.client.UserArrivedActivity;

import bolts.Continuation;
import bolts.Task;

public class ArrivedViewModel extends BaseObservable {

    /**
     * Starts at 5 when the user never touches the rating control; it is cast to int when
     * submitted, so 4.5 is sent as 4.
     */
    private float mRating = 5f;
    private UserArrivedActivity mView;
    /**
     * Only updateCanLeave sets this, and only ever to true.
     */
    public final ObservableBoolean canLeave = new ObservableBoolean(false);

    public ArrivedViewModel(UserArrivedActivity view)
    {
        mView = view;
    }

    public View.OnClickListener getOnConfirm()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "GetOnConfirm");
                mView.showProgressBar();
                // Each step starts when the previous task ends, whatever its outcome: neither
                // continuation inspects its task for a fault. The rating is therefore submitted
                // even if removing the status failed.
                FirebaseHelper.removeUserStatusValue().continueWithTask(new Continuation<Boolean, Task<Object>>() {
                    @Override
                    public Task<Object> then(Task<Boolean> task) throws Exception {
                        return TaxiSingleton.getInstance().getRatingManager().addTaxiRating((int)mRating)
                                .continueWith(new Continuation<Boolean, Object>() {

                                    @Override
                                    public Object then(Task<Boolean> task) throws Exception {
                                        // The outgoing request is cleared and the screen closed
                                        // even when the rating submission failed, so the progress
                                        // bar is always hidden at the end of the chain.
                                        TaxiSingleton.getInstance().getServiceRequestManager().setOutgoingServiceRequest(null);
                                        mView.hideProgressBar();
                                        mView.finish();
                                        return null;
                                    }
                                });
                    }
                });
            }
        };
    }

    public View.OnClickListener getOnProblem()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "GetOnProblem");
                mView.showProblemChooser();
            }
        };
    }


    /**
     * Falls back to a localized error text when there is no outgoing request or it has no payment
     * option; otherwise the card prefix is followed by the option's identifier.
     */
    public String getCreditCard() {
        ServiceRequest serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        if(serviceRequest != null && serviceRequest.getClientPaymentOption() != null)
            return mView.getString(R.string.activity_creditcards_prefix) + serviceRequest.getClientPaymentOption().getIdentifier();
        else
            return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_PAYMENTOPTION_INVALID_SERVICETYPE_CTA);
    }

    public ServiceRequest getServiceRequest()
    {
        return TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
    }

    public void addListeners()
    {
        BusProvider.getInstance().register(this);
    }

    public void removeListeners()
    {
        BusProvider.getInstance().unregister(this);
    }



    public void setRating(float rating) {
        mRating = rating;
    }

    /**
     * PAYMENT_COMPLETE, PAYMENT_ERROR and CLOSED enable leaving; any other state leaves canLeave
     * unchanged, so an earlier true is kept.
     */
    public void updateCanLeave(ServiceRequestStateEvent.DataState dataState)
    {
        if(dataState == ServiceRequestStateEvent.DataState.PAYMENT_COMPLETE || dataState == ServiceRequestStateEvent.DataState.PAYMENT_ERROR || dataState == ServiceRequestStateEvent.DataState.CLOSED)
        {
            canLeave.set(true);
        }
    }
}
