/*
 * Binds a PriceEstimateButtonViewModel onto a button layout: the inner LinearLayout gets the view
 * model's click listener and the text view gets its label. Only the view model itself is observed.
 * setViewModel, a field-id-0 notification and invalidateAll each set a bit in mDirtyFlags under
 * the lock and ask for a rebind. executeBindings then reads getLabel and getOnClicked together and
 * applies both, with no separate bits per value. The static inflate and bind methods create
 * instances, and the constructor leaves a full refresh pending.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;

public class ViewRideEstimateButtonBinding extends android.databinding.ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final com.balysv.materialripple.MaterialRippleLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final be.draletor.framework.view.PMUTextView mboundView2;
    private be.draletor.viewmodel.PriceEstimateButtonViewModel mViewModel;
    /**
     * Every bit is set (-1) until the constructor's invalidateAll sets the value to 0x2; 0x1 is
     * the view-model bit.
     */
    private long mDirtyFlags = -1;

    public ViewRideEstimateButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, used by setViewModel for the view model.
        super(bindingComponent, root, 1);
        // Three tagged views: 0 is the ripple root, 1 the clickable layout and 2 the label.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Id 31 sets the view model; any other id returns false.
            case 31 :
                setViewModel((be.draletor.viewmodel.PriceEstimateButtonViewModel) variable);
                break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }
    
    
    public void setViewModel( be.draletor.viewmodel.PriceEstimateButtonViewModel viewModel) {
        // Moving slot 0 to the new view model first stops change reports from the previous one.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.PriceEstimateButtonViewModel getViewModel() {
        return mViewModel;
    }
    

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int mFieldId) {
        switch(mLocalFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.PriceEstimateButtonViewModel) object, mFieldId);
        }
        return false;
    }
    /**
     * Field id 0 alone marks the view model dirty; any other id returns false, so the label and
     * listener are not re-read for it.
     */
    private boolean onChangeViewModel(be.draletor.viewmodel.PriceEstimateButtonViewModel ViewModel, int fieldId) {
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

    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the lock, so a change that arrives during
        // binding sets a bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.viewmodel.PriceEstimateButtonViewModel viewModel = mViewModel;
        java.lang.String viewModelGetLabel = null;
        android.view.View.OnClickListener viewModelOnClicked = null;

        // 0x3 is the view-model bit (0x1) or the full-refresh bit (0x2). A non-null view model has
        // both getters read together whenever either bit is set; with a null view model both
        // values stay null.
        if ((dirtyFlags & 0x3L) != 0) {


                if (viewModel != null) {
                    // read viewModel.getLabel()
                    viewModelGetLabel = viewModel.getLabel();
                    // read viewModel.getOnClicked()
                    viewModelOnClicked = viewModel.getOnClicked();
                }
        }

        // Both views are updated under the same mask; a null view model passes null to the
        // listener setter and to setText.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setOnClickListener(viewModelOnClicked);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelGetLabel);
        }
    }

    public static ViewRideEstimateButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewRideEstimateButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ViewRideEstimateButtonBinding) DataBindingUtil.inflate(inflater, R.layout.view_ride_estimate_button,
                root, attachToRoot, bindingComponent);
    }

    public static ViewRideEstimateButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewRideEstimateButtonBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and without attaching it, then checks the root
        // through bind.
        return bind(inflater.inflate(R.layout.view_ride_estimate_button, null, false), bindingComponent);
    }

    public static ViewRideEstimateButtonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewRideEstimateButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged layout/view_ride_estimate_button_0; any other view throws a
        // RuntimeException that shows the tag it found.
        if (!"layout/view_ride_estimate_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewRideEstimateButtonBinding(bindingComponent, view);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
