/*
 * Gives typed access to the pickup and drop-off rows of the view_scheduled_ride_picker layout
 * without binding any data to them. The constructor maps the views, clears only the root's tag and
 * calls invalidateAll. executeBindings then just clears the flag, since the class accepts no
 * variables and observes no fields. Callers reach the views through the public fields and set text
 * or listeners themselves.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;

public class ViewScheduledRidePickerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slots 1 to 5 to the five child views by id; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final View mainOverlaySearchviewBreaker;
    public final LinearLayout mainOverlaySearchviewContainer;
    public final PMUTextView txtDropoffLocation;
    public final PMUTextView txtPickupLocation;
    public final LinearLayout viewDropoffLocation;
    public final LinearLayout viewPickupLocation;
    /**
     * Starts with every bit set. The constructor's invalidateAll then sets it to 0x1, the only
     * flag this class uses.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pickup_location, 1);
        sViewsWithIds.put(R.id.txt_pickup_location, 2);
        sViewsWithIds.put(R.id.main_overlay_searchview_breaker, 3);
        sViewsWithIds.put(R.id.view_dropoff_location, 4);
        sViewsWithIds.put(R.id.txt_dropoff_location, 5);
    }

    public ViewScheduledRidePickerBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed-field slots, matching onFieldChange, which never reports a change.
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five ids listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mainOverlaySearchviewBreaker = (View) bindings[3];
        this.mainOverlaySearchviewContainer = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the child views were located by id.
        this.mainOverlaySearchviewContainer.setTag(null);
        this.txtDropoffLocation = (PMUTextView) bindings[5];
        this.txtPickupLocation = (PMUTextView) bindings[2];
        this.viewDropoffLocation = (LinearLayout) bindings[4];
        this.viewPickupLocation = (LinearLayout) bindings[1];
        this.setRootTag(root);
        // Requests a pass that only clears the flag, so hasPendingBindings turns false once it has
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted, so every id returns false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flags and writes no view. The values shown come from the layout or from
     * callers.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ViewScheduledRidePickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Used when a parent is given. The parentless overloads below go through bind and its tag
     * check instead.
     */
    public static ViewScheduledRidePickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewScheduledRidePickerBinding)DataBindingUtil.<ViewScheduledRidePickerBinding>inflate(inflater, R.layout.view_scheduled_ride_picker, root, attachToRoot, bindingComponent);
    }
    public static ViewScheduledRidePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewScheduledRidePickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_scheduled_ride_picker, null, false), bindingComponent);
    }
    public static ViewScheduledRidePickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewScheduledRidePickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag, such as a root inflated from
        // another layout.
        if (!"layout/view_scheduled_ride_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewScheduledRidePickerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
