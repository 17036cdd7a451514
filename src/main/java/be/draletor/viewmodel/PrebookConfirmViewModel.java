/*
 * Backs the prebook confirmation screen by exposing the outgoing service request together with
 * child view models for its service location and remarks. The bindable request is read once, at
 * construction. Both child view models are instead built anew on each call from the manager's
 * current outgoing request.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import be.draletor.BR;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceRequest;
import be.draletor.view.client.PrebookConfirmActivity;

public class PrebookConfirmViewModel extends BaseObservable {
    @Bindable
    public ServiceRequest serviceRequest;

    private final PrebookConfirmActivity mView;

    public PrebookConfirmViewModel(PrebookConfirmActivity view) {
        mView = view;
        serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        updateModel();
    }

    public void setServiceRequest(ServiceRequest serviceRequest) {
        this.serviceRequest.set(serviceRequest);
        notifyPropertyChanged(BR.serviceRequest);
    }

    public void updateModel() {}

    /**
     * Reads the outgoing request directly, so that request must exist when the binding asks for
     * this child.
     */
    public LocalServiceViewModel getLocalServiceViewModel() {
        ServiceLocation type = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getServiceLocation();
        return new LocalServiceViewModel(null, mView.getResources(), type, true);
    }

    public ServiceRequestRemarksViewModel getRemarksViewModel() {
        return new ServiceRequestRemarksViewModel(TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest());
    }


}
