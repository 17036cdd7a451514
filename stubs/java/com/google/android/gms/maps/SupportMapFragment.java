/*
 * Stand-in for Google Play services' SupportMapFragment: a support Fragment whose view is a plain,
 * empty FrameLayout (subclasses may add to it) and whose GoogleMap is plain state, made once per
 * fragment. The "MapOptions" argument (GoogleMapOptions) gives the map's starting camera.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private FrameLayout mView;
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new FrameLayout(inflater.getContext());
        if (mMap != null) {
            mMap.setView(mView);
        }
        return mView;
    }

    /** Null until the fragment's view exists, like the map it stands in for. */
    public GoogleMap getMap() {
        if (mMap == null && mView != null) {
            GoogleMapOptions options = getArguments() != null ? getArguments().<GoogleMapOptions>getParcelable("MapOptions") : null;
            mMap = new GoogleMap(mView, options != null ? options.getCamera() : null);
        }
        return mMap;
    }
}
