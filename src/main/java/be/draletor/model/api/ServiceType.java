/*
 * Describes one kind of ride service read from a Parse ServiceType row: its names, icon and marker
 * URLs, flags, sort order and a property map. from() pulls the row's values and hands them to the
 * constructor, which also starts a background task that downloads the marker SVG and renders it
 * into a square bitmap. getMapIcon returns null until that task finishes and stays null if it
 * fails, so callers must cope with a missing icon. Equality and hashing use the code alone, so two
 * instances with the same code count as one in sets and maps.
 */
package be.draletor.model.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.util.Log;

import bolts.Task;

import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.parse.ParseObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ServiceType {

    private String id;
    private String description;
    private String code;
    private String shortName;
    private String friendlyName;
    private String icon;
    /**
     * Written by the background task and read through getMapIcon; null means not yet rendered or
     * rendering failed.
     */
    private Bitmap mapIcon = null;
    private String marker;
    private boolean rotateMarker;
    private boolean canFavorite;
    private int sortOrderPriority;


    private HashMap<String, String> properties;

    public ServiceType(String id, String description, String code, String shortName, String friendlyName, String icon,
                       String marker, boolean rotateMarker, boolean canFavorite, HashMap<String, String> properties, int sortOrderPriority) {
        this.id = id;

        this.description = description;
        this.code = code;
        this.shortName = shortName;
        this.icon = icon;
        this.marker = marker;
        this.rotateMarker = rotateMarker;
        this.canFavorite = canFavorite;
        this.friendlyName = friendlyName;
        this.sortOrderPriority = sortOrderPriority;

        // Read on the calling thread before the task starts; the float dimension is truncated to
        // whole pixels and used for both width and height.
        final int dimen = (int) (TaxiSingleton.getInstance().getContext().getResources().getDimension(R.dimen.marker_size));

        // Render the SVG marker into a bitmap in the background
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                try {
                    // A null marker URL makes new URL throw, and the catch below absorbs it, so a
                    // type without a marker never gets a mapIcon.
                    URL url = new URL(marker);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    inputStream = urlConnection.getInputStream();

                    SVG svg = SVG.getFromInputStream(inputStream);

                    Bitmap newBM = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);

                    Canvas bmcanvas = new Canvas(newBM);
                    // Clearing to transparent keeps areas the SVG does not paint see-through.
                    bmcanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    svg.renderToCanvas(bmcanvas);

                    // Assigned only after rendering completes; an exception at any earlier step
                    // leaves the field null.
                    mapIcon = newBM;
                } catch (Exception e){
                } finally {
                    // The stream and the connection are released whether the download succeeds or
                    // fails.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return null;
            }
        });


        this.properties = properties;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns null for a null row or one whose data has not been fetched, so a bare pointer yields
     * no type. File fields become their URLs, or null when absent.
     */
    public static ServiceType from(ParseObject parseObject) {
        ServiceType type = null;
        if (parseObject != null && parseObject.isDataAvailable()) {
            String id = parseObject.getObjectId();
            String description = parseObject.getString("description");
            String shortname = parseObject.getString("shortName");
            String friendlyName = parseObject.getString("friendlyName");

            String icon = null;
            if (parseObject.getParseFile("icon") != null) {
                icon = parseObject.getParseFile("icon").getUrl();
            }

            String marker = null;
            if (parseObject.getParseFile("marker") != null) {
                marker = parseObject.getParseFile("marker").getUrl();
            }

            boolean rotateMarker = parseObject.getBoolean("rotateMarker");
            boolean canFavorite = parseObject.getBoolean("canFavorite");

            String properties = parseObject.getJSONObject("properties").toString();
            String code = parseObject.getString("code");

            // Gson parses the properties JSON text into a raw HashMap, which is stored as the
            // property map.
            HashMap<String, String> props = new Gson().fromJson(properties, HashMap.class);
            int sortOrderPriority = parseObject.getInt("sortOrderPriority");

            Log.i("Client", "CHECK MAP "+ props);

            type = new ServiceType(id, description, code, shortname, friendlyName, icon, marker, rotateMarker, canFavorite, props, sortOrderPriority);
        }
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceType that = (ServiceType) o;

        // Compares code alone; id, names and flags are ignored.
        return code.equals(that.code);

    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a pointer that carries only this type's object id and none of its other fields.
     */
    public ParseObject toParseObject() {
        return ParseObject.createWithoutData("ServiceType", this.getId());
    }

    public String getCode() {
        return code;
    }

    public Bitmap getMapIcon(){
        return mapIcon;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public boolean isRotateMarker() {
        return rotateMarker;
    }

    public void setRotateMarker(boolean rotateMarker) {
        this.rotateMarker = rotateMarker;
    }

    public boolean canFavorite() {
        return canFavorite;
    }

    public void setCanFavorite(boolean canFavorite) {
        this.canFavorite = canFavorite;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public int getSortOrderPriority() {
        return sortOrderPriority;
    }

    public void setSortOrderPriority(int sortOrderPriority) {
        this.sortOrderPriority = sortOrderPriority;
    }
}
