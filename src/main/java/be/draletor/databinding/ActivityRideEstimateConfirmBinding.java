/*
 * Binds a RideEstimateViewModel to the ride estimate confirmation layout. It holds typed
 * references to the layout's views and watches the view model and its fromLocation and toLocation
 * ObservableFields. From these it pushes click listeners, place names and coordinate-based
 * loadImage calls into the views. Every change only sets a bit in mDirtyFlags and requests a
 * rebind; executeBindings later reads and clears those bits and refreshes just the views whose
 * mask matches. Instances come from the static inflate or bind methods, which end in the
 * constructor, and the view model must then be supplied through setRideEstimateViewModel or
 * setVariable before any listener or text is filled.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.api.Location;
import be.draletor.viewmodel.RideEstimateViewModel;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.model.LatLng;

public class ActivityRideEstimateConfirmBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expressions to their slot in the array returned by
     * mapBindings, so the constructor can pick them out; slots 0 to 9 hold the views that do carry
     * bindings and have their tags cleared below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.holder_top, 10);
        sViewsWithIds.put(R.id.view_estimate_price, 11);
        sViewsWithIds.put(R.id.view_teeth, 12);
        sViewsWithIds.put(R.id.view_marker_pickup, 13);
        sViewsWithIds.put(R.id.img_marker_pickup, 14);
        sViewsWithIds.put(R.id.pickup_blocker, 15);
        sViewsWithIds.put(R.id.pb_pickup_marker, 16);
        sViewsWithIds.put(R.id.view_marker_dropoff, 17);
        sViewsWithIds.put(R.id.img_marker_dropoff, 18);
        sViewsWithIds.put(R.id.pb_dropoff_marker, 19);
        sViewsWithIds.put(R.id.dropoff_blocker, 20);
        sViewsWithIds.put(R.id.disclaimer, 21);
    }

    /**
     * Bit set of pending work: 0x1 is the view model object, 0x2 its toLocation value, 0x4 its
     * fromLocation value and 0x8 a full refresh. It starts at -1 (all bits set), is replaced with
     * 0x8 by the constructor's invalidateAll call, and is always read and written under the lock
     * on this.
     */
    private long mDirtyFlags = -1L;
    public final PMUButton btnConfirm;
    public final PMUButton btnUseCode;
    private RideEstimateViewModel mRideEstimateViewModel;
    public final PMUTextView disclaimer;
    public final View dropoffBlocker;
    public final PercentRelativeLayout holderTop;
    public final ImageView imgMarkerDropoff;
    public final ImageView imgMarkerPickup;
    private final RelativeLayout mboundView0;
    private final LinearLayout mboundView1;
    private final LinearLayout mboundView3;
    public final CircularProgressView pbDropoffMarker;
    public final CircularProgressView pbPickupMarker;
    public final View pickupBlocker;
    public final PMUTextView txtDropoffLocation;
    public final PMUTextView txtPickupLocation;
    public final PMUTextView txtRideEstimate;
    public final PMUTextView txtTimeUntilDropoff;
    public final PMUTextView txtTimeUntilPickup;
    public final View uiToolbarContainer;
    public final LinearLayout viewEstimatePrice;
    public final LinearLayout viewMarkerDropoff;
    public final LinearLayout viewMarkerPickup;
    public final FrameLayout viewTeeth;

    public ActivityRideEstimateConfirmBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observed local fields, matching cases 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3);
        // Collects 22 views under root into one array indexed by binding slot; each cast below
        // depends on its slot holding a view of that type in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.btnConfirm = (be.draletor.framework.view.PMUButton) bindings[9];
        // Clears the tag each bound view carried in the layout; the root gets its tag again from
        // setRootTag below.
        this.btnConfirm.setTag(null);
        this.btnUseCode = (be.draletor.framework.view.PMUButton) bindings[5];
        this.btnUseCode.setTag(null);
        this.disclaimer = (be.draletor.framework.view.PMUTextView) bindings[21];
        this.dropoffBlocker = (View) bindings[20];
        this.holderTop = (android.support.percent.PercentRelativeLayout) bindings[10];
        this.imgMarkerDropoff = (android.widget.ImageView) bindings[18];
        this.imgMarkerPickup = (android.widget.ImageView) bindings[14];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.pbDropoffMarker = (com.github.rahatarmanahmed.cpv.CircularProgressView) bindings[19];
        this.pbPickupMarker = (com.github.rahatarmanahmed.cpv.CircularProgressView) bindings[16];
        this.pickupBlocker = (View) bindings[15];
        this.txtDropoffLocation = (be.draletor.framework.view.PMUTextView) bindings[4];
        this.txtDropoffLocation.setTag(null);
        this.txtPickupLocation = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtPickupLocation.setTag(null);
        this.txtRideEstimate = (be.draletor.framework.view.PMUTextView) bindings[6];
        this.txtRideEstimate.setTag(null);
        this.txtTimeUntilDropoff = (be.draletor.framework.view.PMUTextView) bindings[8];
        this.txtTimeUntilDropoff.setTag(null);
        this.txtTimeUntilPickup = (be.draletor.framework.view.PMUTextView) bindings[7];
        this.txtTimeUntilPickup.setTag(null);
        // Slot 0 is the root, so uiToolbarContainer and mboundView0 are the same view and its tag
        // is cleared twice.
        this.uiToolbarContainer = (View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        this.viewEstimatePrice = (android.widget.LinearLayout) bindings[11];
        this.viewMarkerDropoff = (android.widget.LinearLayout) bindings[17];
        this.viewMarkerPickup = (android.widget.LinearLayout) bindings[13];
        this.viewTeeth = (android.widget.FrameLayout) bindings[12];
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills every view, with null values
        // until a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs: 0x8 alone already passes every mask in executeBindings,
                // so any other pending bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 16 :
                setRideEstimateViewModel((RideEstimateViewModel) variable);
                return true;
        }
        return false;
    }

    /**
     * Registers the model as observed local field 0 so its notifications reach
     * onChangeRideEstimate, then stores it and sets bit 0x1 so that listeners and every
     * location-based view are refreshed. Passing null leaves every value in executeBindings null,
     * so listeners are removed and both place texts are set to null.
     */
    public void setRideEstimateViewModel(RideEstimateViewModel rideEstimateViewModel) {
        updateRegistration(0, rideEstimateViewModel);
        this.mRideEstimateViewModel = rideEstimateViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public RideEstimateViewModel getRideEstimateViewModel() {
        return mRideEstimateViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRideEstimate((RideEstimateViewModel) object, fieldId);
            case 1 :
                return onChangeToLocation((ObservableField<Location>) object, fieldId);
            case 2 :
                return onChangeFromLocation((ObservableField<Location>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 marks the model dirty; any other field id returns false and changes nothing.
     * The two handlers below follow the same rule, using bits 0x2 and 0x4.
     */
    private boolean onChangeRideEstimate(RideEstimateViewModel RideEstimate, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeToLocation(ObservableField<Location> toLocation, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFromLocation(ObservableField<Location> fromLocation, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener rideEstimateViewModelOnToLocation = null;
        java.lang.String rideEstimateViewModelToLocationGetHumanReadable = null;
        LatLng rideEstimateViewModelToLocationGetCoordinates = null;
        ObservableField<Location> rideEstimateViewModelToLocation = null;
        android.view.View.OnClickListener rideEstimateViewModelOnMoreInfo = null;
        LatLng rideEstimateViewModelFromLocationGetCoordinates = null;
        RideEstimateViewModel rideEstimateViewModel = mRideEstimateViewModel;
        android.view.View.OnClickListener rideEstimateViewModelOnFromLocation = null;
        ObservableField<Location> rideEstimateViewModelFromLocation = null;
        java.lang.String rideEstimateViewModelFromLocationGetHumanReadable = null;
        Location rideEstimateViewModelFromLocationGet = null;
        Location rideEstimateViewModelToLocationGet = null;
        android.view.View.OnClickListener rideEstimateViewModelOnConfirm = null;

        // Nothing is read when no bit is set, and a pass with zero flags leaves all views
        // untouched.
        if ((dirtyFlags & 0xfL) != 0) {

                // The four click listeners are fetched only when the model itself changed or
                // everything is invalid (0x9); a change inside a location field never touches
                // them.
                if ((dirtyFlags & 0x9L) != 0) {
                        if (rideEstimateViewModel != null) {
                            // read rideEstimateViewModel.onToLocation
                            rideEstimateViewModelOnToLocation = rideEstimateViewModel.getOnToLocation();
                            // read rideEstimateViewModel.onMoreInfo
                            rideEstimateViewModelOnMoreInfo = rideEstimateViewModel.getOnMoreInfo();
                            // read rideEstimateViewModel.onFromLocation
                            rideEstimateViewModelOnFromLocation = rideEstimateViewModel.getOnFromLocation();
                            // read rideEstimateViewModel.onConfirm
                            rideEstimateViewModelOnConfirm = rideEstimateViewModel.getOnConfirm();
                        }
                }
                if (rideEstimateViewModel != null) {
                    // read rideEstimateViewModel.toLocation
                    rideEstimateViewModelToLocation = rideEstimateViewModel.toLocation;
                    // read rideEstimateViewModel.fromLocation
                    rideEstimateViewModelFromLocation = rideEstimateViewModel.fromLocation;
                }

                // Points local fields 1 and 2 at whichever ObservableField objects the model holds
                // now, so that if the model replaces a field object, the new one is the one
                // observed.
                updateRegistration(1, rideEstimateViewModelToLocation);
                updateRegistration(2, rideEstimateViewModelFromLocation);

                if (rideEstimateViewModelToLocation != null) {
                    // read rideEstimateViewModel.toLocation.get()
                    rideEstimateViewModelToLocationGet = rideEstimateViewModelToLocation.get();
                }
                if (rideEstimateViewModelFromLocation != null) {
                    // read rideEstimateViewModel.fromLocation.get()
                    rideEstimateViewModelFromLocationGet = rideEstimateViewModelFromLocation.get();
                }

                // Coordinates are read on every pass that gets this far, whatever bit is set,
                // because the price and dropoff time calls below need both ends.
                if (rideEstimateViewModelToLocationGet != null) {
                    // read rideEstimateViewModel.toLocation.get().getCoordinates()
                    rideEstimateViewModelToLocationGetCoordinates = rideEstimateViewModelToLocationGet.getCoordinates();
                }
                if (rideEstimateViewModelFromLocationGet != null) {
                    // read rideEstimateViewModel.fromLocation.get().getCoordinates()
                    rideEstimateViewModelFromLocationGetCoordinates = rideEstimateViewModelFromLocationGet.getCoordinates();
                }
            // 0xb combines bits 0x1, 0x2 and 0x8, so the dropoff name is read only when the model
            // or toLocation changed, or on a full refresh; with no location it stays null.
            if ((dirtyFlags & 0xbL) != 0) {
                        if (rideEstimateViewModelToLocationGet != null) {
                            // read rideEstimateViewModel.toLocation.get().getHumanReadable()
                            rideEstimateViewModelToLocationGetHumanReadable = rideEstimateViewModelToLocationGet.getHumanReadable();
                        }
            }
            // 0xd combines bits 0x1, 0x4 and 0x8, the pickup-side counterpart of the test above.
            if ((dirtyFlags & 0xdL) != 0) {
                        if (rideEstimateViewModelFromLocationGet != null) {
                            // read rideEstimateViewModel.fromLocation.get().getHumanReadable()
                            rideEstimateViewModelFromLocationGetHumanReadable = rideEstimateViewModelFromLocationGet.getHumanReadable();
                        }
            }
        }
        // With a null model these calls set null listeners, detaching earlier handlers from both
        // buttons and both location rows.
        if ((dirtyFlags & 0x9L) != 0) {
            this.btnConfirm.setOnClickListener(rideEstimateViewModelOnConfirm);
            this.btnUseCode.setOnClickListener(rideEstimateViewModelOnMoreInfo);
            this.mboundView1.setOnClickListener(rideEstimateViewModelOnFromLocation);
            this.mboundView3.setOnClickListener(rideEstimateViewModelOnToLocation);
        }
        // Example: only toLocation fires, so dirtyFlags is 0x2. The 0xb test passes and the
        // dropoff text updates, 0xd fails so the pickup text and pickup time are left alone, and
        // 0xf passes so the price and dropoff time are reloaded.
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.txtDropoffLocation, rideEstimateViewModelToLocationGetHumanReadable);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.txtPickupLocation, rideEstimateViewModelFromLocationGetHumanReadable);
            // Pickup time is computed from the pickup coordinates alone, with null as the second
            // point, and names the pb_pickup_marker progress view.
            RideEstimateViewModel.loadImage(this.txtTimeUntilPickup, rideEstimateViewModelFromLocationGetCoordinates, null, "time", R.id.pb_pickup_marker);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // These calls depend on both ends, so they run for any dirty bit; either coordinate
            // may be null when its location is unset.
            RideEstimateViewModel.loadImage(this.txtRideEstimate, rideEstimateViewModelFromLocationGetCoordinates, rideEstimateViewModelToLocationGetCoordinates, "price+range", R.id.pb_loader);
            RideEstimateViewModel.loadImage(this.txtTimeUntilDropoff, rideEstimateViewModelFromLocationGetCoordinates, rideEstimateViewModelToLocationGetCoordinates, "time", R.id.pb_dropoff_marker);
        }
    }
    public static ActivityRideEstimateConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; DataBindingUtil inflates into root and attaches
        // according to attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRideEstimateConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityRideEstimateConfirmBinding)DataBindingUtil.inflate(inflater, be.draletor.R.layout.activity_ride_estimate_confirm, root, attachToRoot, bindingComponent);
    }
    public static ActivityRideEstimateConfirmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRideEstimateConfirmBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and hands the view to bind, which checks its tag.
        return bind(inflater.inflate(be.draletor.R.layout.activity_ride_estimate_confirm, null, false), bindingComponent);
    }
    public static ActivityRideEstimateConfirmBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRideEstimateConfirmBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout fails with
        // RuntimeException instead of being bound.
        if (!"layout/activity_ride_estimate_confirm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRideEstimateConfirmBinding(bindingComponent, view);
    }
}
