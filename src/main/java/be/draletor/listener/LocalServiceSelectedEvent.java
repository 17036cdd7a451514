/*
 * Bus event wrapping the ServiceLocation the user chose; subscribers read it through
 * getServiceLocation.
 */
package be.draletor.listener;

import be.draletor.model.api.ServiceLocation;

/**
 * EventBus Subscriber for User service choices
 */
public class LocalServiceSelectedEvent {

    private ServiceLocation mServiceLocation;

    public LocalServiceSelectedEvent(ServiceLocation serviceType ) {
        mServiceLocation = serviceType;
    }

    public ServiceLocation getServiceLocation() {
        return mServiceLocation;
    }

    /**
     * Replaces the stored ServiceLocation, the same field that the constructor fills and the
     * getter returns.
     */
    public void setServiceType(ServiceLocation serviceType) {
        this.mServiceLocation = serviceType;
    }
}
