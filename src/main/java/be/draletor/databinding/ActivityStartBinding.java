/*
 * Maps the start screen's views by id into public fields, so calling code can reach the Facebook
 * login button and its ripple, the email and password fields, the login and forgot-password
 * buttons, and the divider views. None of its views take values from a model: setViewModel stores
 * nothing, getViewModel always returns null, and executeBindings only takes and clears the dirty
 * bits. Instances are made through inflate or bind, and bind rejects a view whose tag does not
 * name this layout.
 */
package be.draletor.databinding;

import be.draletor.R;

public class ActivityStartBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id its index, 1 to 10, in the array that mapBindings fills; index 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.start_facebook_login_btn_ripple, 1);
        sViewsWithIds.put(R.id.start_facebook_login_btn, 2);
        sViewsWithIds.put(R.id.start_or_container, 3);
        sViewsWithIds.put(R.id.start_left_breaker, 4);
        sViewsWithIds.put(R.id.start_or_lbl, 5);
        sViewsWithIds.put(R.id.start_right_breaker, 6);
        sViewsWithIds.put(R.id.txt_email, 7);
        sViewsWithIds.put(R.id.txt_password, 8);
        sViewsWithIds.put(R.id.btn_login, 9);
        sViewsWithIds.put(R.id.btn_forgot_password, 10);
    }
    // views
    public final be.draletor.framework.view.PMUTextView btnForgotPassword;
    public final be.draletor.framework.view.PMUButton btnLogin;
    public final be.draletor.framework.view.PMUButton startFacebookLoginBtn;
    public final com.balysv.materialripple.MaterialRippleLayout startFacebookLoginBtnRipple;
    public final android.view.View startLeftBreaker;
    public final android.widget.RelativeLayout startOrContainer;
    public final be.draletor.framework.view.PMUTextView startOrLbl;
    public final android.view.View startRightBreaker;
    public final be.draletor.framework.view.PMUEditText txtEmail;
    public final be.draletor.framework.view.PMUEditText txtPassword;
    public final android.view.View uiToolbarContainer;
    private final android.widget.RelativeLayout rootLayout;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ActivityStartBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Watches one observable slot, slot 0, which is the one onFieldChange handles.
        super(bindingComponent, root, 1);
        // Maps 11 views at indexes 0 to 10; index 0 is read into both rootLayout and
        // uiToolbarContainer.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnForgotPassword = (be.draletor.framework.view.PMUTextView) bindings[10];
        this.btnLogin = (be.draletor.framework.view.PMUButton) bindings[9];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.startFacebookLoginBtn = (be.draletor.framework.view.PMUButton) bindings[2];
        this.startFacebookLoginBtnRipple = (com.balysv.materialripple.MaterialRippleLayout) bindings[1];
        this.startLeftBreaker = (android.view.View) bindings[4];
        this.startOrContainer = (android.widget.RelativeLayout) bindings[3];
        this.startOrLbl = (be.draletor.framework.view.PMUTextView) bindings[5];
        this.startRightBreaker = (android.view.View) bindings[6];
        this.txtEmail = (be.draletor.framework.view.PMUEditText) bindings[7];
        this.txtPassword = (be.draletor.framework.view.PMUEditText) bindings[8];
        this.uiToolbarContainer = (android.view.View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        // Links the root view to this binding before the first refresh is requested.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-refresh bit. No bound expression here reads it, so its only effect
                // is that hasPendingBindings reports true until the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including one left by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Id 31 is accepted and reported as set, but its value is not stored; other ids return
            // false.
            switch (variableId) {
            case 31:
                break;
                default:
                    variableSet = false;
                    break;
            }    return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.LoginViewModel viewModel) {
    }

    public be.draletor.viewmodel.LoginViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Handles slot 0 only; any other slot, or another fieldId, returns false and leaves the
        // flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.LoginViewModel ViewModel, int fieldId) {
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
            // Taking and clearing the bits is the whole pass, because no view here reads a bound
            // value. Afterwards hasPendingBindings returns false until something sets a bit again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityStartBinding)android.databinding.DataBindingUtil.<ActivityStartBinding>inflate(inflater, be.draletor.R.layout.activity_start, root, attachToRoot, bindingComponent);
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without attaching to any parent, then checks the tag through bind.
        return bind(inflater.inflate(be.draletor.R.layout.activity_start, null, false), bindingComponent);
    }
    public static ActivityStartBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStartBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Stops a view tree from another layout being bound, since its indexes would not match the
        // casts in the constructor.
        if (!"layout/activity_start_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStartBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
