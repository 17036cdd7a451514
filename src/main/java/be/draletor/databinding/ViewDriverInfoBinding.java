/*
 * Binds the view_driver_info layout to a DriverInfoViewModel and passes the model's user to two
 * included layouts, a profile image and a user rating. setViewModel stores the model, observes it
 * in slot 0 and sets bit 0x1. executeBindings then reads getUser once, hands the same User to both
 * included bindings and runs their pending work. The included bindings are also invalidated and
 * checked for pending work together with this one.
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
import android.widget.RelativeLayout;

import be.draletor.BR;
import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.User;
import be.draletor.viewmodel.DriverInfoViewModel;

import com.balysv.materialripple.MaterialRippleLayout;

public class ViewDriverInfoBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        // 11 slots: view_profile_image sits inside slot 1 with its binding in slot 3, and
        // view_user_rating sits inside slot 2 with its binding in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"view_profile_image"},
            new int[] {3},
            new int[] {be.draletor.R.layout.view_profile_image});
        sIncludes.setIncludes(2, 
            new String[] {"view_user_rating"},
            new int[] {4},
            new int[] {be.draletor.R.layout.view_user_rating});
        // Slots 5 to 10 are views found by id; slots 0 to 4 (root, two containers and two
        // includes) are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_selector_content, 5);
        sViewsWithIds.put(R.id.selector, 6);
        sViewsWithIds.put(R.id.txt_license, 7);
        sViewsWithIds.put(R.id.txt_taxi_type, 8);
        sViewsWithIds.put(R.id.txt_taxi_name, 9);
        sViewsWithIds.put(R.id.btn_call_taxi, 10);
    }
    // views
    public final MaterialRippleLayout btnCallTaxi;
    private final ViewProfileImageBinding mboundView1;
    private final LinearLayout mboundView2;
    private final ViewUserRatingBinding mboundView21;
    public final ImageView selector;
    public final PMUTextView txtLicense;
    public final PMUTextView txtTaxiName;
    public final PMUTextView txtTaxiType;
    /**
     * Slot 1, the container of the profile image include; the included binding itself is
     * mboundView1.
     */
    public final RelativeLayout viewProfileImage;
    public final RelativeLayout viewSelectorContent;
    public final LinearLayout viewTaxiDetails;
    // variables
    private DriverInfoViewModel mViewModel;

    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public ViewDriverInfoBinding(DataBindingComponent bindingComponent, View root) {
        // One observer slot, used for the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnCallTaxi = (MaterialRippleLayout) bindings[10];
        this.mboundView1 = (ViewProfileImageBinding) bindings[3];
        this.mboundView2 = (LinearLayout) bindings[2];
        // Tags on bound views were only needed while mapping, so they are cleared.
        this.mboundView2.setTag(null);
        this.mboundView21 = (ViewUserRatingBinding) bindings[4];
        this.selector = (ImageView) bindings[6];
        this.txtLicense = (PMUTextView) bindings[7];
        this.txtTaxiName = (PMUTextView) bindings[9];
        this.txtTaxiType = (PMUTextView) bindings[8];
        this.viewProfileImage = (RelativeLayout) bindings[1];
        this.viewProfileImage.setTag(null);
        this.viewSelectorContent = (RelativeLayout) bindings[5];
        this.viewTaxiDetails = (LinearLayout) bindings[0];
        this.viewTaxiDetails.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the catch-all bit; the 0x3 mask in executeBindings includes it, so the
                // first pass reads the user.
                mDirtyFlags = 0x2L;
        }
        // Each included binding keeps its own flags, so both are invalidated here.
        mboundView1.invalidateAll();
        mboundView21.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding also counts as pending here.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Only BR.viewModel is accepted; the value must be a DriverInfoViewModel or null, or
            // the cast throws.
            case BR.viewModel :
                setViewModel((DriverInfoViewModel) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setViewModel(DriverInfoViewModel ViewModel) {
        // Registering first moves observer slot 0 to the new model, so changes on a replaced model
        // no longer mark this binding dirty.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel property changed, then schedules a
        // pass.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public DriverInfoViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((DriverInfoViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(DriverInfoViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change sets 0x1; a change to a single property of the model
            // returns false and does not refresh the user.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy so the whole pass works on one model even if setViewModel runs meanwhile.
        DriverInfoViewModel viewModel = mViewModel;
        User viewModelUser = null;

        // Mask 0x3 joins the model bit 0x1 and the catch-all 0x2; for example, dirtyFlags 0x2
        // after invalidateAll still reads the user, and a null model gives a null user.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.user
                    viewModelUser = viewModel.getUser();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // The same User, possibly null, goes to both includes.
                this.mboundView1.setUser(viewModelUser);
                this.mboundView21.setUser(viewModelUser);
        }
        // Runs both included bindings' pending work in this pass, after their user was set above.
        mboundView1.executePendingBindings();
        mboundView21.executePendingBindings();
    }
    public static ViewDriverInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDriverInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewDriverInfoBinding)DataBindingUtil.<ViewDriverInfoBinding>inflate(inflater, be.draletor.R.layout.view_driver_info, root, attachToRoot, bindingComponent);
    }
    public static ViewDriverInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDriverInfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(be.draletor.R.layout.view_driver_info, null, false), bindingComponent);
    }
    public static ViewDriverInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDriverInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's root tag before the constructor's casts
        // could fail.
        if (!"layout/view_driver_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewDriverInfoBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
