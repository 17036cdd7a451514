/*
 * Connects a FrameLayout that holds one PMUEditText to a ServiceRequestRemarksViewModel. The
 * model's remarks field supplies the text, its remarksWatcher listens to edits, and its
 * attach-state listener follows the root's window attachment. setViewModel and change notices from
 * the observed model (slot 0) or its remarks field (slot 1) only OR bits into mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits under the lock and reapplies
 * just the parts they cover, keeping the last installed listeners so it can remove them before
 * adding new ones. The static inflate and bind methods build the binding from the
 * view_service_request_remarks layout.
 */
package be.draletor.databinding;

import android.view.View;

public class ViewServiceRequestRemarksBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both are null: there are no included layouts and no views found by id, so mapBindings finds
     * the two views only through their binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout rootLayout;
    public final be.draletor.framework.view.PMUEditText txtExtraInfo;
    // variables
    private be.draletor.viewmodel.ServiceRequestRemarksViewModel mViewModel;
    /**
     * Last attach listener added to rootLayout, kept so a later pass can remove it and send it a
     * detach when the model supplies another.
     */
    private android.view.View.OnAttachStateChangeListener mBoundAttachListener;
    /**
     * Last watcher added to txtExtraInfo, kept so the next pass can remove it before adding the
     * model's current one; without it, watchers would pile up on the field.
     */
    private android.text.TextWatcher mBoundRemarksWatcher;

    public ViewServiceRequestRemarksBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 given to super is the number of observed slots (0 for the model, 1 for its remarks
        // field). The 2 given to mapBindings is the number of tagged views: the root at index 0
        // and the edit text at index 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The binding tags are cleared once mapped. setRootTag then ties the root to this binding,
        // and invalidateAll schedules the first full pass.
        this.rootLayout.setTag(null);
        this.txtExtraInfo = (be.draletor.framework.view.PMUEditText) bindings[1];
        this.txtExtraInfo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of ORing drops other pending bits. That costs nothing
                // because 0x4 alone passes both the 0x7 and the 0x5 checks in executeBindings, so
                // every part is reread.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 31 is handled; it is cast and passed to setViewModel, so a value of another type
        // throws ClassCastException. Any other id returns false, telling the caller this layout
        // has no such variable.
        boolean variableSet = true;
            switch(variableId) {
                case 31 :
                    setViewModel((be.draletor.viewmodel.ServiceRequestRemarksViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.ServiceRequestRemarksViewModel ViewModel) {
        // Observing the model under slot 0 routes its notices to onFieldChange. Bit 0x1 then makes
        // the next pass reread the remarks field and both listeners.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.ServiceRequestRemarksViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the model and 1 is its
        // remarks field. Returning true means a bit was set and a rebind is wanted.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ServiceRequestRemarksViewModel) object, fieldId);
            case 1 :
                return onChangeRemarksViewM((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ServiceRequestRemarksViewModel ViewModel, int fieldId) {
        // Only fieldId 0 marks the model dirty; any other field id returns false and triggers no
        // rebind.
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
    private boolean onChangeRemarksViewM(android.databinding.ObservableField<java.lang.String> RemarksViewM, int fieldId) {
        // A remarks change sets only 0x2. Since 0x2 & 0x5 is 0, the next pass refreshes the text
        // but leaves both listeners in place.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes arriving during this
            // pass set fresh bits and get a pass of their own instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnAttachStateChangeListener viewModelGetAttachedToWindow = null;
        java.lang.String remarksViewMGet = null;
        be.draletor.viewmodel.ServiceRequestRemarksViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> remarksViewM = null;
        android.text.TextWatcher viewModelRemarksWatcher = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.remarks
                    remarksViewM = viewModel.remarks;
                }
                // Registering on every pass moves slot 1 to whatever remarks field the current
                // model holds, so after a model swap the new model's field drives
                // onChangeRemarksViewM.
                updateRegistration(1, remarksViewM);


                if (remarksViewM != null) {
                    // read viewModel.remarks.get()
                    remarksViewMGet = remarksViewM.get();
                }
                // The listeners are read only for 0x1 or 0x4. A bare remarks change (0x2) skips
                // this, and the later 0x5 blocks skip too, so the null locals are never installed.
                if ((dirtyFlags & 0x5L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.remarksWatcher
                        viewModelRemarksWatcher = viewModel.remarksWatcher;
                        // read viewModel.getAttachedToWindow()
                        viewModelGetAttachedToWindow = viewModel.getAttachedToWindow();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // A listener swapped while attached detaches its model, and the new one attaches.
            boolean swappedWhileAttached = mBoundAttachListener != null && this.rootLayout.getWindowToken() != null;
            // The old listener is removed first so it gets no further callbacks. The manual detach
            // call stands in for the detach event the root will not send while it stays attached.
            this.rootLayout.removeOnAttachStateChangeListener(mBoundAttachListener);
            if (swappedWhileAttached) mBoundAttachListener.onViewDetachedFromWindow(this.rootLayout);
            mBoundAttachListener = viewModelGetAttachedToWindow;
            this.rootLayout.addOnAttachStateChangeListener(viewModelGetAttachedToWindow);
            // addOnAttachStateChangeListener does not report an attachment that has already
            // happened, so the new listener is told directly when the root is already in a window.
            if (swappedWhileAttached && viewModelGetAttachedToWindow != null) viewModelGetAttachedToWindow.onViewAttachedToWindow(this.rootLayout);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Removing the previous watcher before adding the new one keeps exactly one model
            // watcher on the field.
            this.txtExtraInfo.removeTextChangedListener(mBoundRemarksWatcher);
            mBoundRemarksWatcher = viewModelRemarksWatcher;
            this.txtExtraInfo.addTextChangedListener(viewModelRemarksWatcher);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // setText runs after the new watcher is added, so the model's watcher also sees text
            // pushed from the model. The adapter skips the call when the content is unchanged.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtExtraInfo, remarksViewMGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.remarks
        flag 2 (0x4L): null
    flag mapping end*/

    public static ViewServiceRequestRemarksBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceRequestRemarksBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into the given parent and returns the binding for
        // it.
        return (ViewServiceRequestRemarksBinding)android.databinding.DataBindingUtil.<ViewServiceRequestRemarksBinding>inflate(inflater, be.draletor.R.layout.view_service_request_remarks, root, attachToRoot, bindingComponent);
    }
    public static ViewServiceRequestRemarksBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceRequestRemarksBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root's tag
        // is checked.
        return bind(inflater.inflate(be.draletor.R.layout.view_service_request_remarks, null, false), bindingComponent);
    }
    public static ViewServiceRequestRemarksBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewServiceRequestRemarksBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag. Any other view, or one with no tag, is
        // rejected with a RuntimeException that shows the tag found.
        if (!"layout/view_service_request_remarks_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceRequestRemarksBinding(bindingComponent, view);
    }
}
