/*
 * Wraps one service request for a list row, exposing bindable start and destination labels, a
 * formatted date and a click handler that forwards the request to the list view's showDetail.
 * Labels are resolved once in the constructor, while the date text is recomputed on each
 * getDateTime call. Equality and hash code delegate to the wrapped request, which the list view
 * model relies on when matching rows against fresh results.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableField;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.IServiceRequestList;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.DateTimeFormattingUtils;

import java.util.Calendar;

public class ServiceRequestViewModel extends BaseObservable {

    /**
     * Both labels stay null when the location is absent or has neither a readable name nor the
     * current-location flag.
     */
    public final ObservableField<String> fromLocation = new ObservableField<>();
    public final ObservableField<String> toLocation = new ObservableField<>();

    public ServiceRequest serviceRequest;
    private IServiceRequestList mView;

    @Bindable
    public String getDateTime() {
        String s;
        // Pickup time is preferred; requests without one show their creation time, which must then
        // be non-null.
        if (serviceRequest.getPickupDateTime() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(serviceRequest.getPickupDateTime());
            s = DateTimeFormattingUtils.format(c);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(serviceRequest.getCreatedAt());
            s = DateTimeFormattingUtils.format(c);
        }
        return s;
    }

    /**
     * Delegates with a null list view.
     */
    public ServiceRequestViewModel(ServiceRequest sr) {
        this(sr, null);
    }

    public ServiceRequestViewModel(ServiceRequest sr, IServiceRequestList view) {
        super();
        serviceRequest = sr;
        mView = view;

        // A readable name wins; only when it is null and the location is flagged as the user's own
        // is the localized current-location label used.
        if (sr.getFromLocation() != null && sr.getFromLocation().getHumanReadable() != null)
            fromLocation.set(sr.getFromLocation().getHumanReadable());
        else if (sr.getFromLocation() != null && sr.getFromLocation().isMyLocation())
            fromLocation.set(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION));

        if (sr.getToLocation() != null && sr.getToLocation().getHumanReadable() != null)
            toLocation.set(sr.getToLocation().getHumanReadable());
        else if (sr.getToLocation() != null && sr.getToLocation().isMyLocation())
            toLocation.set(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION));

    }

    public View.OnClickListener getOnClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.showDetail(serviceRequest);
            }
        };
    }


    /**
     * getClass rather than instanceof means subclasses never equal this class; two wrappers built
     * from separate fetches are equal whenever their requests are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceRequestViewModel that = (ServiceRequestViewModel) o;
        return serviceRequest.equals(that.serviceRequest);
    }

    @Override
    public int hashCode() {
        return serviceRequest.hashCode();
    }
}
