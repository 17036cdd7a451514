/*
 * Binds a LocationPickerViewModel to a ripple root, a clickable row, an icon and a pickup-location
 * text. The view model is the only observed local field: setViewModel or a whole-object change
 * sets bit 0x1, and invalidateAll sets 0x2. executeBindings reads the drawable, listener and
 * location together, and applies all three whenever either bit is set. There are no includes or id
 * lookups, so every view is reached through its layout tag.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;

public class ViewLocationPickerBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because every bound view is found by tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final com.balysv.materialripple.MaterialRippleLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.ImageView mboundView2;
    public final be.draletor.framework.view.PMUTextView txtPickupLocation;
    // variables
    private be.draletor.viewmodel.LocationPickerViewModel mViewModel;

    public ViewLocationPickerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One local field slot, used by the view model.
        super(bindingComponent, root, 1);
        // Four slots: the ripple root, the row, the icon and the text, at indices 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.txtPickupLocation = (be.draletor.framework.view.PMUTextView) bindings[3];
        this.txtPickupLocation.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which the 0x3 mask covers, so the next pass
                // rebinds every view.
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
        switch (variableId) {
            // Only variable id 31 is accepted; any other id returns false.
            case 31 :
                setViewModel((be.draletor.viewmodel.LocationPickerViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(be.draletor.viewmodel.LocationPickerViewModel viewModel) {
        // Registers the view model as local field 0 so its change callbacks reach
        // onChangeViewModel.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of variable 31 before the rebind is requested.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.LocationPickerViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.LocationPickerViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the view model dirty; other property ids return false, and the views
     * stay as they are.
     */
    private boolean onChangeViewModel(be.draletor.viewmodel.LocationPickerViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags inside the lock lets a change that arrives during the
            // pass set new bits for a later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable viewModelTypeDrawable = null;
        android.view.View.OnClickListener viewModelOnClicked = null;
        be.draletor.viewmodel.LocationPickerViewModel viewModel = mViewModel;
        java.lang.String viewModelLocation = null;

        // 0x3 joins the view model bit and the invalidate bit; since there are no other bits, any
        // dirty state re-reads all three values.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null view model leaves all three values null, so the listener is removed, and
                // the null drawable and text are passed to the adapters.
                if (viewModel != null) {
                    // read viewModel.typeDrawable
                    viewModelTypeDrawable = viewModel.getTypeDrawable();
                    // read viewModel.onClicked
                    viewModelOnClicked = viewModel.getOnClicked();
                    // read viewModel.location
                    viewModelLocation = viewModel.getLocation();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setOnClickListener(viewModelOnClicked);
            // The drawable is set through the library adapter rather than directly on the
            // ImageView.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, viewModelTypeDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtPickupLocation, viewModelLocation);
        }
    }

    public static ViewLocationPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewLocationPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ViewLocationPickerBinding) DataBindingUtil.inflate(inflater, R.layout.view_location_picker, root,
                attachToRoot, bindingComponent);
    }

    public static ViewLocationPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewLocationPickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout without a parent, then binds its root.
        return bind(inflater.inflate(R.layout.view_location_picker, null, false), bindingComponent);
    }

    public static ViewLocationPickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewLocationPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view that does not carry this layout's root tag, with the tag it found in
        // the exception message.
        if (!"layout/view_location_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewLocationPickerBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
