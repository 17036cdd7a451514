/*
 * Ties the LinearLayout root of view_service_type_info to a ServiceTypeInfoViewModel so that the
 * model's getOnClicked listener handles taps on the whole view. setViewModel and change notices
 * from the observed model set bit 0x1, invalidateAll sets 0x2, and each asks for a rebind.
 * executeBindings takes and clears the bits under the lock and reinstalls the click listener when
 * either bit is set. The static inflate and bind methods build the binding and check that the view
 * came from this layout.
 */
package be.draletor.databinding;

import android.view.View;

public class ViewServiceTypeInfoBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both are null: no included layouts and no views found by id, so the single root view is
     * found through its binding tag.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.LinearLayout viewTypeInfoHolder;
    // variables
    private be.draletor.viewmodel.ServiceTypeInfoViewModel mViewModel;

    public ViewServiceTypeInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed slot (0, the model) and one mapped view, the root at index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.viewTypeInfoHolder = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag after mapping; setRootTag ties the root to this binding, and
        // invalidateAll schedules the first pass.
        this.viewTypeInfoHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone passes the 0x3 checks in executeBindings, so the first pass reads the
                // listener even before a model is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit waits for executeBindings, which resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 31 is handled and is cast to the model type; other ids return false.
        boolean variableSet = true;
            switch(variableId) {
                case 31 :
                    setViewModel((be.draletor.viewmodel.ServiceTypeInfoViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.ServiceTypeInfoViewModel ViewModel) {
        // Observing the model under slot 0 makes its notices reach onFieldChange. Bit 0x1 then
        // makes the next pass ask the model for its listener again.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.ServiceTypeInfoViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only one registered; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ServiceTypeInfoViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ServiceTypeInfoViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets 0x1 and asks for a rebind; other field ids return false.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets changes during the pass set new bits for a
            // later pass.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelGetOnClicked = null;
        be.draletor.viewmodel.ServiceTypeInfoViewModel viewModel = mViewModel;

        // 0x3 covers both bits. For example, 0x1 after setViewModel or 0x2 after invalidateAll
        // each lead to a fresh read of getOnClicked.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getOnClicked()
                    viewModelGetOnClicked = viewModel.getOnClicked();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model the local stays null, so the root gets no click listener. Because
            // the listener is reread on every flagged pass, a model that returns a different
            // listener after a notice has the new one installed.
            this.viewTypeInfoHolder.setOnClickListener(viewModelGetOnClicked);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/

    public static ViewServiceTypeInfoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceTypeInfoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates into the given parent through DataBindingUtil, which returns the binding for
        // the layout.
        return (ViewServiceTypeInfoBinding)android.databinding.DataBindingUtil.<ViewServiceTypeInfoBinding>inflate(inflater, be.draletor.R.layout.view_service_type_info, root, attachToRoot, bindingComponent);
    }
    public static ViewServiceTypeInfoBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceTypeInfoBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root's tag is checked.
        return bind(inflater.inflate(be.draletor.R.layout.view_service_type_info, null, false), bindingComponent);
    }
    public static ViewServiceTypeInfoBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceTypeInfoBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from view_service_type_info, or one with no tag, is rejected with a
        // RuntimeException that shows the tag found.
        if (!"layout/view_service_type_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceTypeInfoBinding(bindingComponent, view);
    }
}
