/*
 * Drives one location row of a prebook picker: the exact type string "origin" means pickup, and
 * any other string means drop-off. That string decides which marker icon is shown, which end of
 * the outgoing service request supplies the text, and which prebook activity a click opens. The
 * text is read from the service request manager on each getLocation call, not cached.
 */
package be.draletor.viewmodel;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceRequest;
import be.draletor.view.client.LocationPickerView;
import be.draletor.view.client.PrebookDropoffActivity;
import be.draletor.view.client.PrebookPickupActivity;

public class LocationPickerViewModel extends PMUViewModel {

    private LocationPickerView mView;
    private String mType;


    /**
     * mType must not be null, because every method calls equals on it. The resources argument is
     * not stored.
     */
    public LocationPickerViewModel(LocationPickerView mView, Resources resources, String mType) {
        this.mView = mView;
        this.mType = mType;
        init();

    }

    public void init() {
    }
    /**
     * Opens the edit screen for the end of the trip that this row shows, using the view's context.
     * The intent carries no extras.
     */
    public View.OnClickListener getOnClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mType.equals("origin")){
                    Intent editPickupLocation = new Intent(mView.getContext(), PrebookPickupActivity.class);
                    mView.getContext().startActivity(editPickupLocation);

                }else{
                    Intent editDropoffLocation = new Intent(mView.getContext(), PrebookDropoffActivity.class);
                    mView.getContext().startActivity(editDropoffLocation);
                }


            }
        };
    }
    /**
     * A green marker is used for the origin and an orange one otherwise.
     */
    public Drawable getTypeDrawable(){
        return mType.equals("origin") ? mView.getResources().getDrawable(R.drawable.ic_marker_green) : mView.getResources().getDrawable(R.drawable.ic_marker_orange);
    }


    /**
     * With no outgoing request, this returns the literal "Unknown". For the origin, a my-location
     * flag yields the localized current-location string; otherwise it returns the human-readable
     * text. For the destination, the human-readable text is returned whether or not the flag is
     * set.
     */
    public String getLocation() {
        ServiceRequest request = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
        if(request != null) {
            if (mType.equals("origin")) {


                if(request.getFromLocation().isMyLocation()) {
                    return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION);
                }else{
                    return request.getFromLocation().getHumanReadable();
                }


            } else {
                if (request.getToLocation().isMyLocation()) {
                    return request.getToLocation().getHumanReadable();
                } else {
                    return request.getToLocation().getHumanReadable();
                }

            }
        }else {
            return "Unknown";
        }
    }


    @Override
    public void addListeners() {
        super.addListeners();

    }

    @Override
    public void removeListeners() {
        super.removeListeners();

    }

}
