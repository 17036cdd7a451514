/*
 * Binds one service-request list row to a ServiceRequestViewModel and listens both to the model
 * and to its two ObservableField<String> members. The model sits in observable slot 2, its
 * fromLocation field in slot 0 and its toLocation field in slot 1. executeBindings re-registers
 * slots 0 and 1 each time it re-reads them, so the listeners follow whichever fields the current
 * model holds. Dirty bits 0x1 and 0x2 mark the two fields, 0x4 the model, 0x8 a property
 * notification with field id 5, and 0x10 a full rebind; each view update is guarded by a mask of
 * the bits it depends on.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.ServiceRequestViewModel;

import com.balysv.materialripple.MaterialRippleLayout;

public class ListRowServiceRequestBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because all bound views are found through binding tags.
        sViewsWithIds = null;
    }

    // variables
    private ServiceRequestViewModel mServiceRequest;
    // runtime
    private final MaterialRippleLayout mboundView0;
    private final LinearLayout mboundView1;
    private final LinearLayout mboundView4;
    /**
     * Narrowed to 0x10 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final PMUTextView txtDatetime;
    public final PMUTextView txtFromLocation;
    public final PMUTextView txtToLocation;

    public ListRowServiceRequestBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots: 0 and 1 for the location fields, 2 for the model.
        super(bindingComponent, root, 3);
        // Six slots, indices 0 to 5, one per tagged view.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.txtDatetime = (be.draletor.framework.view.PMUTextView) bindings[5];
        this.txtDatetime.setTag(null);
        this.txtFromLocation = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtFromLocation.setTag(null);
        this.txtToLocation = (be.draletor.framework.view.PMUTextView) bindings[3];
        this.txtToLocation.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x10 belongs to all four masks (0x14, 0x15, 0x16, 0x1c), so every view refreshes
                // on the next pass.
                mDirtyFlags = 0x10L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Id 21 is the only variable here; other ids return false.
            case 21 :
                setServiceRequest((ServiceRequestViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setServiceRequest(ServiceRequestViewModel ServiceRequest) {
        // Slot 2, not 0, because slots 0 and 1 are kept for the location fields registered during
        // executeBindings.
        updateRegistration(2, ServiceRequest);
        this.mServiceRequest = ServiceRequest;
        synchronized(this) {
            // Bit 0x4 is in every mask, so replacing the model refreshes the listener, both
            // location values and the date text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public ServiceRequestViewModel getServiceRequest() {
        return mServiceRequest;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the slots used in updateRegistration: 0 is fromLocation, 1 is toLocation
        // and 2 is the model. The unchecked casts rely on those slots only ever holding those
        // types.
        switch (localFieldId) {
            case 0 :
                return onChangeFromLocation((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeToLocation((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeServiceRequest((ServiceRequestViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFromLocation(ObservableField<String> FromLocation, int fieldId) {
        switch (fieldId) {
            // Field id 0 from an ObservableField signals that its value changed; bit 0x1 refreshes
            // only the views that depend on fromLocation.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeToLocation(ObservableField<String> ToLocation, int fieldId) {
        switch (fieldId) {
            // Same for toLocation with bit 0x2, which refreshes the container visibility and the
            // text read from that field.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeServiceRequest(ServiceRequestViewModel ServiceRequest, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // Notification 5 sets 0x8, which appears only in the 0x1c mask, so it re-reads
            // getDateTime and nothing else.
            case 5: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so notifications arriving during the pass are kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.databinding.ObservableField<java.lang.String> serviceRequestToLocation = null;
        java.lang.String serviceRequestToLocationGet = null;
        java.lang.String serviceRequestFromLocationGet = null;
        android.databinding.ObservableField<java.lang.String> serviceRequestFromLocation = null;
        // Stays 0, View.VISIBLE, unless the 0x16 branch runs.
        int serviceRequestToLocationIsEmptyBooleanFalseViewVISIBLEViewGONE = 0;
        be.draletor.viewmodel.ServiceRequestViewModel serviceRequest = mServiceRequest;
        java.lang.String serviceRequestDateTime = null;
        android.view.View.OnClickListener serviceRequestOnClickedListener = null;

        // 0x1f covers every input bit; if none is set, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                if (serviceRequest != null) {
                    // read serviceRequest.onClickedListener
                    serviceRequestOnClickedListener = serviceRequest.getOnClickedListener();
                }
            }
            // 0x15 means the fromLocation value changed, the model was replaced, or a full rebind
            // was asked for.
            if ((dirtyFlags & 0x15L) != 0) {
                if (serviceRequest != null) {
                    // read serviceRequest.fromLocation
                    serviceRequestFromLocation = serviceRequest.fromLocation;
                }
                // Called even when the field is null so slot 0 moves off any field from a previous
                // model; a change in an old model's field then no longer marks this row dirty.
                updateRegistration(0, serviceRequestFromLocation);
                if (serviceRequestFromLocation != null) {
                    // read serviceRequest.fromLocation.get()
                    serviceRequestFromLocationGet = serviceRequestFromLocation.get();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                if (serviceRequest != null) {
                    // read serviceRequest.toLocation
                    serviceRequestToLocation = serviceRequest.toLocation;
                }
                // Same re-registration for slot 1 and the toLocation field.
                updateRegistration(1, serviceRequestToLocation);
                if (serviceRequestToLocation != null) {
                    // read serviceRequest.toLocation.get()
                    serviceRequestToLocationGet = serviceRequestToLocation.get();
                }

                // read serviceRequest.toLocation.get() == null
                boolean serviceRequestToLocationIsEmptyBooleanFalse = (serviceRequestToLocationGet) == (null);
                if((dirtyFlags & 0x16L) != 0) {
                    if(serviceRequestToLocationIsEmptyBooleanFalse) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read serviceRequest.toLocation.get() == null ? View.GONE : View.VISIBLE
                serviceRequestToLocationIsEmptyBooleanFalseViewVISIBLEViewGONE = ((serviceRequestToLocationIsEmptyBooleanFalse) ? (0x8) : (0x0));
            }
            // 0x1c means the model was replaced, notification 5 arrived, or a full rebind was
            // asked for.
            if ((dirtyFlags & 0x1cL) != 0) {
                if (serviceRequest != null) {
                    // read serviceRequest.dateTime
                    serviceRequestDateTime = serviceRequest.getDateTime();
                }
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // A null model passes a null listener, removing any earlier handler from the row.
            this.mboundView1.setOnClickListener(serviceRequestOnClickedListener);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // 0x8 is View.GONE and 0x0 is View.VISIBLE, so only a null toLocation value hides the
            // container, including when the model or its toLocation field is null; any non-null
            // string shows it.
            this.mboundView4.setVisibility(serviceRequestToLocationIsEmptyBooleanFalseViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtDatetime, serviceRequestToLocationGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtFromLocation, serviceRequestDateTime);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtToLocation, serviceRequestFromLocationGet);
        }
    }

    public static ListRowServiceRequestBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ListRowServiceRequestBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast relies on list_row_service_request mapping to this class.
        return (ListRowServiceRequestBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, be.draletor.R.layout.list_row_service_request, root, attachToRoot, bindingComponent);
    }
    public static ListRowServiceRequestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ListRowServiceRequestBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Parentless inflation; the caller attaches the returned root.
        return bind(inflater.inflate(be.draletor.R.layout.list_row_service_request, null, false), bindingComponent);
    }
    public static ListRowServiceRequestBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ListRowServiceRequestBinding bind(View view, DataBindingComponent bindingComponent) {
        // Guards against binding a view from a different layout; a mismatch, or no tag at all,
        // throws a RuntimeException naming the tag found.
        if (!"layout/list_row_service_request_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListRowServiceRequestBinding(bindingComponent, view);
    }
}
