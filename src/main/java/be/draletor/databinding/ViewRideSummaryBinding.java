/*
 * Holds typed references to the views of the view_ride_summary layout and fills the date, time and
 * payment rows from a ServiceRequest. setServiceRequest stores the request, marks bit 0x2 in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears the flags under the
 * object lock. When bit 0x2 or the invalidate-all bit 0x4 is set, it passes the request and its
 * client payment option to static RideSummaryViewModel setters. The inflate and bind factories all
 * end in the constructor, which maps the views and calls invalidateAll, so the first pass always
 * runs. A viewModel variable is accepted but never stored or read.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.viewmodel.RideSummaryViewModel;

public class ViewRideSummaryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by their id. Slots 6 to 9 here
     * follow the tagged views at slots 0 to 5.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout btnPickDate;
    public final LinearLayout btnPickTime;
    public final LinearLayout listRowCreditcardContainer;
    public final PMUTextView listRowCreditcardContent;
    public final PMUTextView listRowCreditcardTitle;
    public final ImageView listRowPaymentIcon;
    /**
     * The last request passed to setServiceRequest, or null until then. executeBindings reads it
     * outside the lock.
     */
    private ServiceRequest mServiceRequest;
    public final LinearLayout viewInfo;
    private final LinearLayout rootLayout;
    public final PMUTextView txtDate;
    public final PMUTextView txtTime;
    /**
     * Bit set of pending changes, laid out in the flag mapping at the end of the class. Starting
     * at -1 sets every bit, but the constructor's invalidateAll overwrites it with 0x4.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_pick_date, 6);
        sViewsWithIds.put(R.id.btn_pick_time, 7);
        sViewsWithIds.put(R.id.list_row_creditcard_container, 8);
        sViewsWithIds.put(R.id.view_info, 9);
    }

    public ViewRideSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, the one onFieldChange handles as localFieldId 0.
        super(bindingComponent, root, 1);
        // Collects the root and its child views into a 10-slot array. Slots 0 to 5 are views that
        // carry binding tags in the layout, and slots 6 to 9 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnPickDate = (LinearLayout) bindings[6];
        this.btnPickTime = (LinearLayout) bindings[7];
        this.listRowCreditcardContainer = (LinearLayout) bindings[8];
        this.listRowCreditcardContent = (PMUTextView) bindings[5];
        // Only the root and the views that executeBindings fills have their tags cleared; the
        // id-mapped views keep theirs.
        this.listRowCreditcardContent.setTag(null);
        this.listRowCreditcardTitle = (PMUTextView) bindings[4];
        this.listRowCreditcardTitle.setTag(null);
        this.listRowPaymentIcon = (ImageView) bindings[3];
        this.listRowPaymentIcon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.txtDate = (PMUTextView) bindings[1];
        this.txtDate.setTag(null);
        this.txtTime = (PMUTextView) bindings[2];
        this.txtTime.setTag(null);
        this.viewInfo = (LinearLayout) bindings[9];
        this.setRootTag(root);
        // Leaves mDirtyFlags at 0x4 and requests a pass, so the views are filled even if
        // setServiceRequest is never called. With a null request, every setter then receives null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags only; requestRebind runs outside it.
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone already passes the 0x6 test in
                // executeBindings, so other pending bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass clears the flags. It is true again after any
            // setter or field change marks a bit, including bit 0x1, which executeBindings does
            // not act on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Routes by variable id: 21 stores the request, and 31 is accepted without effect. Any
        // other id returns false, telling the caller this layout has no such variable.
        switch(variableId) {
            case 21 :
                setServiceRequest((ServiceRequest) variable);
                break;
            case 31 :
                // viewModel is accepted but not bound by this layout
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(RideSummaryViewModel viewModel) {
    }

    public RideSummaryViewModel getViewModel() {
        return null;
    }

    /**
     * Each call marks bit 0x2 even when the same request is passed again, so the views are
     * refilled on the next pass. The request itself is not registered for changes, so later edits
     * to it show only after another call here or after invalidateAll.
     */
    public void setServiceRequest(ServiceRequest serviceRequest) {
        this.mServiceRequest = serviceRequest;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of this binding under the same id 21 that setVariable accepts.
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public ServiceRequest getServiceRequest() {
        return mServiceRequest;
    }

    /**
     * Handles a change on an observed-field slot. For slot 0 with fieldId 0 it marks bit 0x1 and
     * reports the change; every other combination reports none. Bit 0x1 lies outside the 0x6 mask,
     * so it changes no view.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((RideSummaryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(RideSummaryViewModel viewModel, int fieldId) {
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
     * Copies and clears mDirtyFlags in one locked step, so a bit set by a setter during the pass
     * stays set for the next one. Example: after setServiceRequest(r) the flags are 0x2, and 0x2 &
     * 0x6 is non-zero. So r.getClientPaymentOption() is read, and all five views are updated with
     * it and with r.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserPaymentOption clientPaymentOptionS = null;
        ServiceRequest serviceRequest = mServiceRequest;

        // If the request is null, clientPaymentOptionS stays null and the three payment setters
        // receive null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (serviceRequest != null) {
                    // read serviceRequest.clientPaymentOption
                    clientPaymentOptionS = serviceRequest.getClientPaymentOption();
                }
        }
        // All five views are written together whenever either bit is set; there is no per-view
        // mask.
        if ((dirtyFlags & 0x6L) != 0) {
            RideSummaryViewModel.setUserPaymentOptionUserString(this.listRowCreditcardContent, clientPaymentOptionS);
            RideSummaryViewModel.setUserPaymentOptionBrand(this.listRowCreditcardTitle, clientPaymentOptionS);
            RideSummaryViewModel.setUserPaymentOptionIcon(this.listRowPaymentIcon, clientPaymentOptionS);
            RideSummaryViewModel.setServiceRequestDate(this.txtDate, serviceRequest);
            RideSummaryViewModel.setServiceRequestTime(this.txtTime, serviceRequest);
        }
    }
    /**
     * Inflates into the given parent, attaching only when attachToRoot is true; DataBindingUtil
     * creates the binding.
     */
    public static ViewRideSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewRideSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewRideSummaryBinding)DataBindingUtil.<ViewRideSummaryBinding>inflate(inflater, R.layout.view_ride_summary, root, attachToRoot, bindingComponent);
    }
    public static ViewRideSummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and hands the new root to bind, so this path goes through the tag
     * check.
     */
    public static ViewRideSummaryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_ride_summary, null, false), bindingComponent);
    }
    public static ViewRideSummaryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewRideSummaryBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag written for this layout. A view from another layout, or one
        // whose tag was cleared or changed, is rejected with a RuntimeException before any binding
        // is built.
        if (!"layout/view_ride_summary_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewRideSummaryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): serviceRequest
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
