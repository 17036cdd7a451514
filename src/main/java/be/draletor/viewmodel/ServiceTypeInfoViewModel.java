/*
 * Rebuilds the info rows shown for the current service location's type from that type's
 * properties. addListeners registers on the local service manager and builds the rows at once when
 * a current location already exists, so the view is filled without waiting for a change.
 * Afterwards, the callback rebuilds on property id 4 whenever a location is present.
 * removeListeners unregisters the callback, so addListeners and removeListeners are expected in
 * pairs.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Observable;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.ServiceLocation;
import be.draletor.view.client.ServiceTypeInfoView;

public class ServiceTypeInfoViewModel extends PMUViewModel {

    private ServiceTypeInfoView mView;
    private LocalServiceManager mServiceLocationManager;
    private final ServiceRequestManager mServiceRequestManager;


    public ServiceTypeInfoViewModel(ServiceTypeInfoView view, Resources res) {
        super();
        mView = view;
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();
        mServiceLocationManager = TaxiSingleton.getInstance().getLocalServiceManager();
        init();
    }

    public void init() {

    }

    public View.OnClickListener getOnClicked() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public void addListeners() {
        super.addListeners();
        mServiceLocationManager.addOnPropertyChangedCallback(mServiceLocationListener);

        if (mServiceLocationManager.getCurrentServiceLocation() != null) {
            // The location must have a non-null type for getProperties to be read.
            mView.createInfoViews(mServiceLocationManager.getCurrentServiceLocation().getType().getProperties());
        }

    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        mServiceLocationManager.removeOnPropertyChangedCallback(mServiceLocationListener);
    }


    private Observable.OnPropertyChangedCallback mServiceLocationListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Only property id 4 triggers a rebuild; with no current location the existing rows
            // are left as they are.
            if (i == 4) {
                ServiceLocation serviceLocation = mServiceLocationManager.getCurrentServiceLocation();
                if (serviceLocation != null) {
                    mView.createInfoViews(mServiceLocationManager.getCurrentServiceLocation().getType().getProperties());
                }
            }
        }
    };

}
