/*
 * Binds the disconnect screen's layout to a DisconnectDialogViewModel and puts the click listener
 * from getOnFixClickListener onto btnFix. setViewModel stores the model, points slot 0 at it and
 * raises bit 0x1, and a later change reported on the model raises the same bit. executeBindings
 * then takes and clears the bits; when bit 0x1 or the full-refresh bit 0x2 is set, it reads the
 * listener and installs it. The progress bar and the screen-blocking frame are only exposed as
 * fields.
 */
package be.draletor.databinding;

import be.draletor.R;

public class FragmentDisconnectBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the two id-only views indexes 2 and 3; btnFix sits at index 1 without an id entry
     * here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_screen_block, 2);
        sViewsWithIds.put(R.id.pb_loader, 3);
    }
    // views
    public final be.draletor.framework.view.PMUButton btnFix;
    public final fr.castorflex.android.smoothprogressbar.SmoothProgressBar pbLoader;
    public final android.widget.FrameLayout viewScreenBlock;
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private be.draletor.viewmodel.DisconnectDialogViewModel mViewModel;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentDisconnectBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Watches one observable slot, slot 0, for the view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnFix = (be.draletor.framework.view.PMUButton) bindings[1];
        this.btnFix.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pbLoader = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) bindings[3];
        this.viewScreenBlock = (android.widget.FrameLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-refresh bit. Since 0x2 & 0x3 is non-zero, the next pass sets
                // btnFix's listener even if no model was ever set.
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
        boolean variableSet = true;
            switch (variableId) {
            case 31:
                // A value that is not a DisconnectDialogViewModel fails the cast, and ids other
                // than 31 return false.
                setViewModel((be.draletor.viewmodel.DisconnectDialogViewModel) variable);
                break;
                default:
                    variableSet = false;
                    break;
            }    return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.DisconnectDialogViewModel viewModel) {
        // Moves the slot 0 listener to the new model first, so changes on it arrive in
        // onChangeViewModel.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 31 changed, then schedules the pass that
        // reads the new model's listener.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public be.draletor.viewmodel.DisconnectDialogViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.DisconnectDialogViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.DisconnectDialogViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the model dirty; other property ids return false and cause no
            // rebind.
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
            // Takes a snapshot and clears the bits under the lock, so a change during the pass
            // sets a bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.viewmodel.DisconnectDialogViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnFixClickListener = null;

        // 0x3 covers both bits. For example, setViewModel alone leaves 0x1, and 0x1 & 0x3 is 1, so
        // the listener is read again.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the listener stays null, and btnFix then gets a null listener
                // below.
                if (viewModel != null) {
                    // read viewModel.onFixClickListener
                    viewModelOnFixClickListener = viewModel.getOnFixClickListener();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Replaces any earlier listener, so swapping models does not leave the old model's
            // handler on btnFix.
            this.btnFix.setOnClickListener(viewModelOnFixClickListener);
        }
    }
    public static FragmentDisconnectBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDisconnectBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentDisconnectBinding)android.databinding.DataBindingUtil.<FragmentDisconnectBinding>inflate(inflater, be.draletor.R.layout.fragment_disconnect, root, attachToRoot, bindingComponent);
    }
    public static FragmentDisconnectBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDisconnectBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without attaching to a parent, then checks the tag through bind.
        return bind(inflater.inflate(be.draletor.R.layout.fragment_disconnect, null, false), bindingComponent);
    }
    public static FragmentDisconnectBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDisconnectBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws if the view lacks this layout's tag, before any cast in the constructor can run.
        if (!"layout/fragment_disconnect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDisconnectBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
