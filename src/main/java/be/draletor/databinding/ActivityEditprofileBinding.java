/*
 * Binds the edit-profile layout to an EditProfileViewModel, whose only bound value is the User
 * handed to the included user-rating layout. The constructor maps the inflated views into public
 * fields. Most of those views are found by id only and are exposed without being updated here.
 * setViewModel and whole-model change notifications set bits in mDirtyFlags, and executeBindings
 * reads the user and passes it on when those bits are set. The static inflate and bind factories
 * are the entry points, and bind rejects a view whose tag does not name this layout.
 */
package be.draletor.databinding;

public class ActivityEditprofileBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(19);
        // The user-rating layout is included inside the view at binding index 1 (topLayout) and
        // occupies slot 2 of the bindings array.
        sIncludes.setIncludes(1, 
            new String[] {"view_user_rating"},
            new int[] {2},
            new int[] {be.draletor.R.layout.view_user_rating});
        // Id-mapped views have no binding expressions; each id points to the index the constructor
        // casts from.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(be.draletor.R.id.scrollview, 3);
        sViewsWithIds.put(be.draletor.R.id.editprofile_imagecontainer, 4);
        sViewsWithIds.put(be.draletor.R.id.editprofile_image, 5);
        sViewsWithIds.put(be.draletor.R.id.editprofile_lblname, 6);
        sViewsWithIds.put(be.draletor.R.id.editprofile_name, 7);
        sViewsWithIds.put(be.draletor.R.id.editprofile_lbllastname, 8);
        sViewsWithIds.put(be.draletor.R.id.editprofile_lastname, 9);
        sViewsWithIds.put(be.draletor.R.id.editprofile_lblemail, 10);
        sViewsWithIds.put(be.draletor.R.id.editprofile_email, 11);
        sViewsWithIds.put(be.draletor.R.id.holder_password, 12);
        sViewsWithIds.put(be.draletor.R.id.editprofile_lblpassword, 13);
        sViewsWithIds.put(be.draletor.R.id.editprofile_password, 14);
        sViewsWithIds.put(be.draletor.R.id.lbl_repeat_password, 15);
        sViewsWithIds.put(be.draletor.R.id.txt_repeat_password, 16);
        sViewsWithIds.put(be.draletor.R.id.editprofile_save_btn, 17);
    }
    // views
    public final be.draletor.framework.view.PMUEditText editprofileEmail;
    public final android.widget.ImageView editprofileImage;
    public final android.widget.RelativeLayout editprofileImagecontainer;
    public final be.draletor.framework.view.PMUEditText editprofileLastname;
    public final be.draletor.framework.view.PMUTextView editprofileLblemail;
    public final be.draletor.framework.view.PMUTextView editprofileLbllastname;
    public final be.draletor.framework.view.PMUTextView editprofileLblname;
    public final be.draletor.framework.view.PMUTextView editprofileLblpassword;
    public final be.draletor.framework.view.PMUEditText editprofileName;
    public final be.draletor.framework.view.PMUEditText editprofilePassword;
    public final be.draletor.framework.view.PMUButton editprofileSaveBtn;
    public final android.widget.LinearLayout holderPassword;
    public final be.draletor.framework.view.PMUTextView lblRepeatPassword;
    private final android.widget.RelativeLayout rootLayout;
    private final ViewUserRatingBinding viewUserRating;
    public final android.widget.ScrollView scrollview;
    public final android.widget.LinearLayout topLayout;
    public final be.draletor.framework.view.PMUEditText txtRepeatPassword;
    public final android.view.View uiToolbarContainer;
    // variables
    private be.draletor.viewmodel.EditProfileViewModel mViewModel;
    // bit flags of the parts that still need rebinding
    private long mDirtyFlags = -1L;

    public ActivityEditprofileBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observer slot, slot 0, reserved for the view model.
        super(bindingComponent, root, 1);
        // Gathers 18 entries, indices 0 to 17, with the included binding at index 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.editprofileEmail = (be.draletor.framework.view.PMUEditText) bindings[11];
        this.editprofileImage = (android.widget.ImageView) bindings[5];
        this.editprofileImagecontainer = (android.widget.RelativeLayout) bindings[4];
        this.editprofileLastname = (be.draletor.framework.view.PMUEditText) bindings[9];
        this.editprofileLblemail = (be.draletor.framework.view.PMUTextView) bindings[10];
        this.editprofileLbllastname = (be.draletor.framework.view.PMUTextView) bindings[8];
        this.editprofileLblname = (be.draletor.framework.view.PMUTextView) bindings[6];
        this.editprofileLblpassword = (be.draletor.framework.view.PMUTextView) bindings[13];
        this.editprofileName = (be.draletor.framework.view.PMUEditText) bindings[7];
        this.editprofilePassword = (be.draletor.framework.view.PMUEditText) bindings[14];
        this.editprofileSaveBtn = (be.draletor.framework.view.PMUButton) bindings[17];
        this.holderPassword = (android.widget.LinearLayout) bindings[12];
        this.lblRepeatPassword = (be.draletor.framework.view.PMUTextView) bindings[15];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Tags are cleared after mapping so the markers used to locate bound views do not remain;
        // here only indices 0 and 1 are cleared.
        this.rootLayout.setTag(null);
        this.viewUserRating = (ViewUserRatingBinding) bindings[2];
        this.scrollview = (android.widget.ScrollView) bindings[3];
        this.topLayout = (android.widget.LinearLayout) bindings[1];
        this.topLayout.setTag(null);
        this.txtRepeatPassword = (be.draletor.framework.view.PMUEditText) bindings[16];
        // Same object as rootLayout, since both come from index 0.
        this.uiToolbarContainer = (android.view.View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit in place of the initial all-ones value and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind flag; together with 0x1 it makes up the 0x3 mask
                // tested in executeBindings, so either a new model or a reset refreshes the user.
                mDirtyFlags = 0x2L;
        }
        viewUserRating.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included rating binding counts as pending here too.
        if (viewUserRating.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                // 31 is the only variable id this layout accepts; for any other id the caller gets
                // false and nothing changes.
                case 31 :
                    setViewModel((be.draletor.viewmodel.EditProfileViewModel) variable);
                        break;
                default :
                    variableSet = false;
                    break;
                }
        return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.EditProfileViewModel viewModel) {
        // Observes the new model in slot 0, so its notifications arrive through onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that its view model property changed, then schedules
        // a rebind.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.EditProfileViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so any other id returns false and no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.EditProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.EditProfileViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 signals that the whole model changed; notifications for single properties
            // are ignored and leave the bound user as it was.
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
            // The snapshot and reset happen under the lock, so a notification during this pass
            // sets bits for the next pass instead of being wiped unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.model.User viewModelGetUser = null;
        be.draletor.viewmodel.EditProfileViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {

                // With no view model the user stays null and the rating layout receives null.
                if (viewModel != null) {
                    // read viewModel.getUser()
                    viewModelGetUser = viewModel.getUser();
                }
        }
        // Example: setViewModel sets 0x1, and 0x1 & 0x3 is nonzero, so getUser is read and pushed;
        // with flags at 0 this pass only runs the include.
        if ((dirtyFlags & 0x3L) != 0) {

            this.viewUserRating.setUser(viewModelGetUser);
        }
        // Runs the include's bindings at once so the user set above is shown in the same pass.
        viewUserRating.executePendingBindings();
    }

    public static ActivityEditprofileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditprofileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil picks this class from the layout id and returns it already bound.
        return (ActivityEditprofileBinding)android.databinding.DataBindingUtil.inflate(inflater, be.draletor.R.layout.activity_editprofile, root, attachToRoot, bindingComponent);
    }
    public static ActivityEditprofileBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditprofileBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and binds its root.
        return bind(inflater.inflate(be.draletor.R.layout.activity_editprofile, null, false), bindingComponent);
    }
    public static ActivityEditprofileBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityEditprofileBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag, so binding any other view fails here
        // before the casts in the constructor.
        if (!"layout/activity_editprofile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEditprofileBinding(bindingComponent, view);
    }
}
