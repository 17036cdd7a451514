/*
 * Stand-in for Google Play services' maps GoogleMapOptions: carries the starting camera of a map.
 * SupportMapFragment reads it from its "MapOptions" argument.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions implements Parcelable {
    private CameraPosition mCamera;

    public GoogleMapOptions camera(CameraPosition camera) {
        mCamera = camera;
        return this;
    }

    CameraPosition getCamera() {
        return mCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the camera's target and zoom are parcelled, unlike Play services, whose
        // GoogleMapOptions also carries other settings such as the map type.
        out.writeInt(mCamera != null ? 1 : 0);
        if (mCamera != null) {
            out.writeParcelable(mCamera.target, flags);
            out.writeFloat(mCamera.zoom);
        }
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions();
            if (in.readInt() == 1) {
                LatLng target = in.readParcelable(LatLng.class.getClassLoader());
                options.camera(CameraPosition.builder().target(target).zoom(in.readFloat()).build());
            }
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
