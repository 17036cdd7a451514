/*
 * Supplies a data binding adapter that fills a TextView with a readable address for a Location.
 * The coordinates are reverse geocoded asynchronously through the shared location controller, and
 * the result is formatted by AddressUtils and set on the UI thread.
 */
package be.draletor.viewmodel;

import android.databinding.BindingAdapter;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.Location;
import be.draletor.util.AddressUtils;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;

public class LocationViewModel extends PMUViewModel {


    /**
     * A null model hides the view. A model without coordinates leaves the view untouched, so it
     * keeps its earlier text and visibility.
     */
    @BindingAdapter("locationHumanReadable")
    public static void setLocationText(final TextView view, Location model) {
        if(model !=null) {

            if (model.getCoordinates() != null) {
                LatLng latLng = model.getCoordinates();

                // The continuation runs on the UI thread, which is required because it changes the
                // view.
                TaxiSingleton.getInstance().getLocController().geocodeLocation(latLng).continueWith(new Continuation<Address, Object>() {



                    @Override
                    public Object then(Task<Address> task) throws Exception {

                        // A failed or cancelled lookup hides the view instead of leaving it with
                        // stale text.
                        if (!task.isFaulted() && !task.isCancelled()) {
                            view.setText(AddressUtils.format(task.getResult()));
                        } else {
                            view.setVisibility(View.GONE);

                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }else{
            view.setVisibility(View.GONE);
        }
    }
}
