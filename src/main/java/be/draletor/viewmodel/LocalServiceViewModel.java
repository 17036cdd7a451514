/*
 * Presents one service location as a selectable icon whose state follows the shared local service
 * manager. Construction registers a property callback on the manager, and every notification
 * recomputes `selected` by comparing the manager's current location with this item's location;
 * read-only items stay selected. A tap on an item that is not read-only records a tracking event,
 * tells an optional listener, and then makes this location current in the manager, which triggers
 * the callbacks of the items still registered. Static binding adapters download and rasterise the
 * SVG icon off the UI thread and dim unselected icons. removeListeners must be called to detach
 * from the manager.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.model.api.ServiceLocation;
import be.draletor.util.Log;
import be.draletor.view.client.LocalServiceView;

import bolts.Continuation;
import bolts.Task;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class LocalServiceViewModel extends PMUViewModel {




    private be.draletor.view.client.LocalServiceView mView;
    private ServiceLocation mServiceLocation;
    private LocalServiceManager mLocalServiceManager;
    /**
     * Read by the "bind:selected" adapter below to set the icon's alpha.
     */
    public final ObservableBoolean selected = new ObservableBoolean();

    /**
     * A read-only item ignores taps and is always shown as selected.
     */
    private final boolean mReadonly;




    /**
     * The resources argument is not stored. init() runs last, so the manager callback is
     * registered and the initial state is set as soon as the object exists.
     */
    public LocalServiceViewModel(be.draletor.view.client.LocalServiceView mView, Resources resources, ServiceLocation serviceType, boolean readonly) {
        this.mView = mView;
        this.mServiceLocation = serviceType;
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
        this.mReadonly = readonly;
        init();

    }

    /**
     * Uses equals, so a distinct but equal ServiceLocation instance counts as current. A null
     * current location deselects every item that is not read-only.
     */
    private void updateSelectedState() {
        if (!mReadonly) {
            ServiceLocation current = mLocalServiceManager.getCurrentServiceLocation();
            if (current != null && current.equals(mServiceLocation)) {
                selected.set(true);

            } else {
                selected.set(false);

            }
        } else {
            selected.set(true);
        }
    }

    /**
     * Ignores which property changed and recomputes from the manager on any notification.
     */
    private Observable.OnPropertyChangedCallback mLocalServiceManagerListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            updateSelectedState();
        }
    };

    /**
     * Updating right after registering sets the initial state without waiting for the manager's
     * first change.
     */
    public void init() {
        mLocalServiceManager.addOnPropertyChangedCallback(mLocalServiceManagerListener);
        updateSelectedState();
    }

    @Override
    public void removeListeners() {
        // Undoes the registration made in init; until then the manager keeps a reference to this
        // view model and keeps updating it.
        mLocalServiceManager.removeOnPropertyChangedCallback(mLocalServiceManagerListener);
    }


    /**
     * Returns null when the location or its type is missing; the svg adapter catches the resulting
     * URL failure and sets a null bitmap.
     */
    public String getSvgURL() {
        if (mServiceLocation != null && mServiceLocation.getType() != null) {
            return mServiceLocation.getType().getIcon();
        } else {
            return null;
        }
    }


    /**
     * A new listener is built on each call, and it captures this view model.
     */
    public View.OnClickListener getOnToggle() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mReadonly) {

                    // The listener is notified before the manager changes, so it runs before the
                    // selected-state callbacks fire.
                    TaxiSingleton.trackEvent("service-type-controller", "select-servicetype", mServiceLocation.getType().getCode());
                    if (mOnUserSelectedListener != null) {
                        mOnUserSelectedListener.selected(mServiceLocation);
                    }
                    mLocalServiceManager.setCurrentServiceLocation(mServiceLocation);
                }
            }

        };
    }


    /**
     * Download and rendering run on a background thread through Task.callInBackground. The result
     * is applied on the UI thread, which is required because the view is touched.
     */
    @BindingAdapter({"bind:svg", "bind:color"})
    public static void loadImage(final ImageView view,final String svgUrl,final String color) {
        Task.callInBackground(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                Bitmap bm;
                HttpURLConnection urlConnection = null;
                InputStream in = null;
                try {
                    // Any failure here, such as a bad or null URL, a network error or an SVG parse
                    // error, is caught below. It yields a null bitmap rather than a faulted task.
                    URL url = new URL(svgUrl);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    in = urlConnection.getInputStream();
                    SVG svg = SVG.getFromInputStream(in);


                    // The bitmap is a fixed 200 by 200 pixels whatever the view's size. ARGB_8888
                    // keeps an alpha channel, which the tint relies on.
                    bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    Canvas bmcanvas = new Canvas(bm);

                    // Clearing leaves every pixel fully transparent, so only the drawn shapes
                    // carry alpha for the SRC_IN filter to colour.
                    bmcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    svg.renderToCanvas(bmcanvas);

                } catch (Exception e) {
                    bm = null;
                } finally {
                    // Closes the stream before disconnecting. Errors while closing are ignored so
                    // that they cannot replace the result.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                return bm;
            }
        }).continueWith(new Continuation<Bitmap, Object>() {


            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                // The callable catches its own exceptions, so a failed download reaches this point
                // as a null result, and setImageBitmap(null) clears the image.
                if (!task.isFaulted()) {
                    // SRC_IN paints every non-transparent pixel with the parsed colour and keeps
                    // its alpha. For example, "#FF0000" turns the whole icon red while keeping its
                    // outline.
                    view.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                    view.setImageBitmap(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Without a colour attribute, the icon is tinted black.
     */
    @BindingAdapter("bind:svg")
    public static void loadImage(final ImageView view,final String svgUrl) {
        loadImage(view,svgUrl,"#000000");
    }


    /**
     * For items that are not read-only, this is overwritten on the next manager notification.
     */
    public void setSelected(boolean isSelected) {
        selected.set(isSelected);
    }

    /**
     * A selected icon is drawn at full opacity and an unselected one at half.
     */
    @BindingAdapter("bind:selected")
    public static void selected(ImageView view, boolean isSelected) {

        Log.i("Client", "selected changed " + isSelected);
        if (isSelected) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.5f);
        }


    }

    private void setDefault() {

    }

    /**
     * Fired only from a user tap, before the manager is updated. setSelected and changes made
     * through the manager do not call it.
     */
    public interface OnUserSelectedListener {
        public void selected(ServiceLocation servicetype);
    }

    private OnUserSelectedListener mOnUserSelectedListener;

    @Bindable
    public String getType() {
        return mServiceLocation.getType().getShortName();
    }


    public void setOnUserSelectedListener(OnUserSelectedListener mOnUserSelectedListener) {
        this.mOnUserSelectedListener = mOnUserSelectedListener;
    }
}
