/*
 * Exposes the provider of the active service request to the driver info view, and registers with
 * the event bus while listeners are added.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;

import be.draletor.TaxiSingleton;
import be.draletor.model.User;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.BusProvider;
import be.draletor.view.client.DriverInfoView;

public class DriverInfoViewModel extends BaseObservable {

    private final DriverInfoView mView;

    public DriverInfoViewModel(DriverInfoView driverInfoView) {
        mView = driverInfoView;
    }

    public void addListeners()
    {
        BusProvider.getInstance().register(this);
    }

    public void removeListeners()
    {
        BusProvider.getInstance().unregister(this);
    }

    public User getUser()
    {
        // There is no null check, so this must only be bound while a service request is active.
        ServiceRequest serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
        return serviceRequest.getProvider();
    }

}
