/*
 * Binds the view_service_type_info_item_view layout, a LinearLayout with key and value
 * PMUTextViews, to a ServiceTypeInfoItemViewModel. The model's key and value fields fill the two
 * texts, and getOnClicked handles taps on the row. The binding observes three slots: the model
 * (0), its key field (1) and its value field (2). Each notice sets its own bit and asks for a
 * rebind. executeBindings takes and clears the bits under the lock and, through separate masks,
 * refreshes only the click listener, key text or value text that a set bit affects.
 */
package be.draletor.databinding;

import android.view.View;

public class ViewServiceTypeInfoItemViewBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both are null: no included layouts and no views found by id, so all three views are found
     * through their binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    public final be.draletor.framework.view.PMUTextView txtKey;
    public final be.draletor.framework.view.PMUTextView txtValue;
    // variables
    private be.draletor.viewmodel.ServiceTypeInfoItemViewModel mViewModel;

    public ViewServiceTypeInfoItemViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three observed slots and three tagged views: root at 0, key text at 1, value text at 2.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each view's binding tag is cleared once it is mapped. setRootTag then ties the root to
        // this binding, and invalidateAll schedules the first pass.
        this.rootLayout.setTag(null);
        this.txtKey = (be.draletor.framework.view.PMUTextView) bindings[1];
        this.txtKey.setTag(null);
        this.txtValue = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 passes the 0x9, 0xb and 0xd masks alike, so the first pass refreshes the
                // listener and both texts.
                mDirtyFlags = 0x8L;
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
                    setViewModel((be.draletor.viewmodel.ServiceTypeInfoItemViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.ServiceTypeInfoItemViewModel ViewModel) {
        // Slot 0 observes the model itself. Bit 0x1 is in all three masks, so a new model rereads
        // the listener, both fields and both texts.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.ServiceTypeInfoItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls in executeBindings: 0 the model, 1 the key
        // field, 2 the value field.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ServiceTypeInfoItemViewModel) object, fieldId);
            case 1 :
                return onChangeKeyViewModel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeValueViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ServiceTypeInfoItemViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets a bit; other field ids return false and trigger no rebind.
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
    private boolean onChangeKeyViewModel(android.databinding.ObservableField<java.lang.String> KeyViewModel, int fieldId) {
        // A key change sets 0x2. Then 0x2 & 0x9 and 0x2 & 0xd are 0 while 0x2 & 0xb is 2, so only
        // txtKey is rewritten.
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
    private boolean onChangeValueViewMod(android.databinding.ObservableField<java.lang.String> ValueViewMod, int fieldId) {
        // A value change sets 0x4, which only the 0xd mask contains, so only txtValue is
        // rewritten.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets changes during the pass set new bits for a
            // later pass.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelGetOnClicked = null;
        java.lang.String keyViewModelGet = null;
        java.lang.String valueViewModGet = null;
        be.draletor.viewmodel.ServiceTypeInfoItemViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> keyViewModel = null;
        android.databinding.ObservableField<java.lang.String> valueViewMod = null;

        // 0xf covers every bit, so any pending change enters the read phase.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0x9 is the model bit plus the invalidate bit: the listener depends on nothing else.
            if ((dirtyFlags & 0x9L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getOnClicked()
                    viewModelGetOnClicked = viewModel.getOnClicked();
                }
            }
            // 0xb adds the key bit to the model and invalidate bits, because the key text changes
            // either when the model is swapped or when its key field changes.
            if ((dirtyFlags & 0xbL) != 0) {

                if (viewModel != null) {
                    // read viewModel.key
                    keyViewModel = viewModel.key;
                }
                // Re-registering on each pass moves slot 1 to the key field of the current model,
                // so the old model's field stops driving this view.
                updateRegistration(1, keyViewModel);

                if (keyViewModel != null) {
                    // read viewModel.key.get()
                    keyViewModelGet = keyViewModel.get();
                }
            }
            // 0xd is the value counterpart of 0xb: model, value and invalidate bits.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.value
                    valueViewMod = viewModel.value;
                }
                // Slot 2 follows the current model's value field in the same way slot 1 follows
                // key.
                updateRegistration(2, valueViewMod);

                if (valueViewMod != null) {
                    // read viewModel.value.get()
                    valueViewModGet = valueViewMod.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            // A null model leaves the local null and clears the row's click listener.
            this.rootLayout.setOnClickListener(viewModelGetOnClicked);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Writes the key text, or null when the model or its key field is absent.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtKey, keyViewModelGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Writes the value text, or null when the model or its value field is absent.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtValue, valueViewModGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.key
        flag 2 (0x4L): viewModel.value
        flag 3 (0x8L): null
    flag mapping end*/

    public static ViewServiceTypeInfoItemViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceTypeInfoItemViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates into the given parent through DataBindingUtil, which returns the binding for
        // the layout.
        return (ViewServiceTypeInfoItemViewBinding)android.databinding.DataBindingUtil.<ViewServiceTypeInfoItemViewBinding>inflate(inflater, be.draletor.R.layout.view_service_type_info_item_view, root, attachToRoot, bindingComponent);
    }
    public static ViewServiceTypeInfoItemViewBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceTypeInfoItemViewBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root's tag is checked.
        return bind(inflater.inflate(be.draletor.R.layout.view_service_type_info_item_view, null, false), bindingComponent);
    }
    public static ViewServiceTypeInfoItemViewBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceTypeInfoItemViewBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from this layout, or one with no tag, is rejected with a
        // RuntimeException that shows the tag found.
        if (!"layout/view_service_type_info_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceTypeInfoItemViewBinding(bindingComponent, view);
    }
}
