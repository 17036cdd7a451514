/*
 * Shows a ServiceLocation on the MapView inside the card of the view_service_location_map layout.
 * setViewModel registers the ServiceLocationMapViewModel in observed slot 0 and marks bit 0x1; a
 * change the model reports with fieldId 0 marks the same bit. When bit 0x1 or the invalidate-all
 * bit 0x2 is set, executeBindings reads the model's location and hands it with the map to the
 * static bindLocationToMap.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;
import be.draletor.model.api.ServiceLocation;
import be.draletor.viewmodel.ServiceLocationMapViewModel;

import com.google.android.gms.maps.MapView;

public class ViewServiceLocationMapBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views are found through binding tags: the root in slot 0 and the map in
     * slot 1.
     */
    private static final SparseIntArray sViewsWithIds;
    public final CardView cardView;
    public final MapView mapview;
    private ServiceLocationMapViewModel mViewModel;
    /**
     * Starts with every bit set; the constructor's invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = null;
    }

    public ViewServiceLocationMapBinding(DataBindingComponent bindingComponent, View root) {
        // One observed-field slot, used for the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.mapview = (MapView) bindings[1];
        this.mapview.setTag(null);
        this.setRootTag(root);
        // The first pass runs with no model, so bindLocationToMap receives a null location.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only id 31 is accepted. A value for it that is not a ServiceLocationMapViewModel throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        switch(variableId) {
            case 31 :
                setViewModel((ServiceLocationMapViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * updateRegistration swaps the object observed in slot 0 for this model, or clears it for
     * null. The bit is set even when the same model is passed again, so the location is rebound.
     */
    public void setViewModel(ServiceLocationMapViewModel viewModel) {
        this.updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public ServiceLocationMapViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ServiceLocationMapViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts. Other field ids return false without marking anything, so the map
     * keeps its location.
     */
    private boolean onChangeViewModel(ServiceLocationMapViewModel viewModel, int fieldId) {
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

    /**
     * Flags are taken and zeroed under the lock, so a bit set during the pass waits for the next
     * one. Example: setViewModel(m) leaves the flags at 0x1, and 0x1 & 0x3 is non-zero, so
     * m.getLocation() is read and passed on.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ServiceLocationMapViewModel viewModel = mViewModel;
        ServiceLocation locationViewModel = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.Location
                    locationViewModel = viewModel.getLocation();
                }
        }
        // bindLocationToMap receives null both when there is no model and when the model's
        // location is null.
        if ((dirtyFlags & 0x3L) != 0) {
            ServiceLocationMapViewModel.bindLocationToMap(this.mapview, locationViewModel);
        }
    }
    public static ViewServiceLocationMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Used when a parent is given. The parentless overloads go through bind and its tag check
     * instead.
     */
    public static ViewServiceLocationMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewServiceLocationMapBinding)DataBindingUtil.<ViewServiceLocationMapBinding>inflate(inflater, R.layout.view_service_location_map, root, attachToRoot, bindingComponent);
    }
    public static ViewServiceLocationMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceLocationMapBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_service_location_map, null, false), bindingComponent);
    }
    public static ViewServiceLocationMapBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceLocationMapBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view not tagged as this layout's root, before any binding is built.
        if (!"layout/view_service_location_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceLocationMapBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
