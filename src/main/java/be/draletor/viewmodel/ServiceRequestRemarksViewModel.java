/*
 * Keeps the remarks text of one service request's payload in two-way sync with an edit field. The
 * constructor seeds remarks from the payload, or an empty string when there is none. While the
 * view is attached, a callback on the service request manager re-reads the remarks when property
 * id 11 or 13 fires. Every edit writes the text back through the manager's setPayload.
 */
package be.draletor.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.ServiceRequestPayload;

public class ServiceRequestRemarksViewModel extends PMUViewModel {

    public ObservableField<String> remarks = new ObservableField<>();
    private ServiceRequest mServiceRequest;

    public ServiceRequestRemarksViewModel(ServiceRequest sr) {
        mServiceRequest = sr;
        remarks.set(mServiceRequest.getPayload() == null ? "" : mServiceRequest.getPayload().getRemarks());
    }

    /**
     * Each call returns a new listener that ties callback registration to window attach and
     * detach, so the manager callback is registered only while the view is attached.
     */
    public View.OnAttachStateChangeListener getAttachedToWindow() {
        return new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                addListeners();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeListeners();
            }
        };
    }

    @Override
    public void addListeners() {
        super.addListeners();

        TaxiSingleton.getInstance().getServiceRequestManager().addOnPropertyChangedCallback(mServiceRequestListener);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();

        TaxiSingleton.getInstance().getServiceRequestManager().removeOnPropertyChangedCallback(mServiceRequestListener);
    }

    /**
     * Reacts only to property ids 11 and 13; other ids leave remarks untouched. A missing payload
     * sets remarks to an empty string.
     */
    private Observable.OnPropertyChangedCallback mServiceRequestListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (i == 11 || i == 13)
                remarks.set(mServiceRequest.getPayload() == null ? "" : mServiceRequest.getPayload().getRemarks());
        }
    };

    /**
     * Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    public TextWatcher remarksWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An existing payload is changed in place; without one, a new payload is built and
            // handed to the manager rather than set on mServiceRequest here.
            ServiceRequestPayload payload = mServiceRequest.getPayload();
            if (payload == null)
                payload = new ServiceRequestPayload();

            payload.setRemarks(s.toString());
            TaxiSingleton.getInstance().getServiceRequestManager().setPayload(payload);
        }
    };
}
