package be.draletor.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * SupportMapFragment whose map view is wrapped in a TouchableWrapper, so subclasses hear about the
 * user's touches through the UpdateMapAfterUserInteraction callbacks (which do nothing here).
 */
public class PMUSupportMapFragment extends SupportMapFragment implements TouchableWrapper.UpdateMapAfterUserInteraction {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity(), this);
        wrapper.addView(mapView);
        return wrapper;
    }

    @Override
    public void onUpdateMapAfterUserInteraction() {
    }

    @Override
    public void onDown() {
    }

    @Override
    public void onUp() {
    }
}
