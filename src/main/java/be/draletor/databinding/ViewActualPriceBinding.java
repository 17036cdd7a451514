/*
 * Binds the view_actual_price layout, whose root FrameLayout holds a progress view and a price
 * text view. The constructor maps the inflated tree into a three-slot array, keeps the views, then
 * marks everything dirty and asks for a rebind. Dirty state lives in mDirtyFlags under
 * synchronized(this): invalidateAll sets it, onChangeViewModel adds to it, hasPendingBindings
 * reads it and executeBindings takes and clears it. Every static inflate and bind helper ends in
 * the constructor, and bind first checks the root's layout tag.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import be.draletor.BR;
import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.FontUtils;
import be.draletor.viewmodel.ActualPriceViewModel;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class ViewActualPriceBinding extends ViewDataBinding  {

    /**
     * No included layouts, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root and has no entry
        // here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pb_price, 1);
        sViewsWithIds.put(R.id.arrived_price, 2);
    }
    // views
    public final PMUTextView arrivedPrice;
    public final CircularProgressView pbPrice;
    private final FrameLayout mboundView0;

    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public ViewActualPriceBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observer slots; onFieldChange handles slot 0 only.
        super(bindingComponent, root, 1);
        // 3 is the size of the bindings array: the root at slot 0 plus the two ids listed in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.arrivedPrice = (PMUTextView) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's tag was only needed to locate it while mapping, so it is cleared here.
        this.mboundView0.setTag(null);
        this.pbPrice = (CircularProgressView) bindings[1];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the flag with no variable behind it, per the mapping at the end; setting
                // only it still makes hasPendingBindings return true.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        switch(variableId) {
            // accepted, but not bound to any view
            case BR.viewModel :
            case BR.serviceRequest :
            case BR.fontUtils :
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setViewModel(ActualPriceViewModel viewModel) {
    }
    public ActualPriceViewModel getViewModel() {
        return null;
    }
    public void setServiceRequest(ServiceRequest serviceRequest) {
    }
    public ServiceRequest getServiceRequest() {
        return null;
    }
    public void setFontUtils(FontUtils fontUtils) {
    }
    public FontUtils getFontUtils() {
        return null;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // A true result marks the binding for a rebind; any other slot returns false.
            case 0 :
                return onChangeViewModel((ActualPriceViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ActualPriceViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only BR._all, a whole-object change, sets bit 0x1; a change to any single property
            // returns false.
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
            // Reading and clearing the flags together under the lock keeps a change flagged during
            // this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewActualPriceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which may be null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewActualPriceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for its root.
        return (ViewActualPriceBinding)DataBindingUtil.<ViewActualPriceBinding>inflate(inflater, be.draletor.R.layout.view_actual_price, root, attachToRoot, bindingComponent);
    }
    public static ViewActualPriceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewActualPriceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(be.draletor.R.layout.view_actual_price, null, false), bindingComponent);
    }
    public static ViewActualPriceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewActualPriceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's root tag, such as the root of another
        // layout, before the constructor's casts could fail.
        if (!"layout/view_actual_price_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewActualPriceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
