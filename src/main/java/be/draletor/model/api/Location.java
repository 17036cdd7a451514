/*
 * Represents a map point with a radius in meters and a display address, used both for fixed areas
 * loaded from Parse and for the user's current position. It can test whether a coordinate falls
 * inside it, measure the distance to a coordinate, and fill its address by blocking on a
 * reverse-geocoding task. It is Parcelable so it can travel between Android components; the parcel
 * holds coordinates, radius, address and the my-location flag in that order.
 */
package be.draletor.model.api;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.util.AddressUtils;

import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

public class Location implements Parcelable {
    private LatLng mCoordinates;
    private String mHumanReadable;
    private int mRadius;
    private boolean mMyLocation;

    public Location(LatLng coordinates) {
        this(coordinates, 0);
    }

    public Location(LatLng coordinates, int radius) {
        this(coordinates, radius, null);
    }

    public Location(LatLng coordinates, int radius, String humanReadable) {
        this(coordinates, radius, humanReadable, false);
    }

    /**
     * A null or empty address is replaced by the localized current-location string, so every
     * instance built through this constructor has a non-empty label. The private Parcel
     * constructor skips this step.
     */
    public Location(LatLng coordinates, int radius, String humanReadable, boolean myLocation) {
        mCoordinates = coordinates;
        mRadius = radius;

        if (humanReadable != null && !"".equals(humanReadable)) {
            mHumanReadable = humanReadable;
        } else {
            mHumanReadable = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION);
        }
        mMyLocation = myLocation;
    }

    public LatLng getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(LatLng coordinates) {
        this.mCoordinates = coordinates;
    }

    /**
     * Returns null for a null or unfetched record. The radius comes from "radiusInMeters" and the
     * label from the client's reverse-geocoded address, and the my-location flag stays false.
     */
    public static Location from(ParseObject parseObject) {
        Location location = null;

        if (parseObject != null && parseObject.isDataAvailable()) {
            ParseGeoPoint gp = parseObject.getParseGeoPoint("coordinates");
            String humanReadable = parseObject.getString("clientReverseGeocodedFullAddress");

            location = new Location(new LatLng(gp.getLatitude(), gp.getLongitude()), parseObject.getInt("radiusInMeters"), humanReadable);
        }

        return location;
    }

    public String getHumanReadable() {
        return mHumanReadable;
    }

    public void setHumanReadable(String mHumanReadable) {
        this.mHumanReadable = mHumanReadable;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    /**
     * A radius of 0 needs exact coordinate equality. Otherwise the point must be strictly closer
     * than the radius: with radius 500, a point 499.9 m away is inside and one exactly 500 m away
     * is not. A null coordinate is never inside.
     */
    public boolean contains(LatLng latlng) {
        if (latlng != null) {
            if (mRadius == 0) {
                return mCoordinates.equals(latlng);
            } else if (getDistance(latlng) < mRadius) {
                return true;
            }
        }

        return false;
    }

    /**
     * distanceBetween writes the distance in meters to results[0]. A two-slot array also receives
     * the initial bearing in results[1], which is not read here.
     */
    public float getDistance(LatLng latlng) {
        float[] distance = new float[2];

        android.location.Location.distanceBetween( mCoordinates.latitude, mCoordinates.longitude,
                latlng.latitude, latlng.longitude, distance);

        return distance[0];
    }

    static public Location userLocation(Context context) {
        // Uses the singleton's latest user position with radius 0 and no address, so the label
        // becomes the current-location string and contains() needs an exact match.
        return new Location(TaxiSingleton.getInstance().getLatestUserLocation(), 0, null, true);
    }

    public boolean isMyLocation() {
        return mMyLocation;
    }

    public void reverseGeocode() {
        // Blocks the calling thread until geocoding finishes. If the task faults or is cancelled,
        // the previous label is kept.
        Task<Address> task = TaxiSingleton.getInstance().getLocController().geocodeLocation(mCoordinates);
        //block until the task gets executed. otherwise the UI is updated before the result is there
        try {
            task.waitForCompletion();
            if (!task.isFaulted() && !task.isCancelled()) {
                mHumanReadable = AddressUtils.format(task.getResult());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so code further up can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private Parcel constructor, or fields
        // will be read into the wrong slots.
        dest.writeParcelable(mCoordinates, flags);
        dest.writeInt(mRadius);
        dest.writeString(mHumanReadable);
        dest.writeByte((byte) (mMyLocation ? 1 : 0));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them. The label is restored as
     * written, without the current-location fallback.
     */
    private Location(Parcel in) {
        mCoordinates = in.readParcelable(LatLng.class.getClassLoader());
        mRadius = in.readInt();
        mHumanReadable = in.readString();
        mMyLocation = in.readByte() != 0;
    }
}
