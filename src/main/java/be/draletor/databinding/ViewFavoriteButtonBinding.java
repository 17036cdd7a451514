/*
 * Connects a FavoriteButtonViewModel to a layout that holds a ripple root, a clickable frame, two
 * star images and an included profile-image binding. Setting the view model, or a change callback
 * routed through onFieldChange, ORs a bit into mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the lock, reads the user and click listener from the
 * view model, and pushes them into the included binding and the frame. The included binding is
 * invalidated, checked for pending work and executed together with this one, so both refresh in
 * the same pass.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;

public class ViewFavoriteButtonBinding extends android.databinding.ViewDataBinding  {

    /**
     * Five binding slots in all; the include entry says the view at slot 1 contains a
     * view_profile_image layout whose binding lands in slot 2.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"view_profile_image"},
            new int[] {2},
            new int[] {be.draletor.R.layout.view_profile_image});
        // Views found by id go to slots 3 and 4, which the constructor reads back as the
        // unfavorite and favorite stars.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(be.draletor.R.id.img_unfavorite_star, 3);
        sViewsWithIds.put(be.draletor.R.id.img_favorite_star, 4);
    }
    // views
    public final android.widget.ImageView imgFavoriteStar;
    /**
     * A nested binding rather than a view, so it has its own dirty state that this class drives
     * through invalidateAll, hasPendingBindings and executeBindings.
     */
    public final be.draletor.databinding.ViewProfileImageBinding imgProfile;
    public final android.widget.ImageView imgUnfavoriteStar;
    private final com.balysv.materialripple.MaterialRippleLayout mboundView0;
    private final android.widget.FrameLayout mboundView1;
    // variables
    private be.draletor.viewmodel.FavoriteButtonViewModel mViewModel;

    public ViewFavoriteButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two local field slots, matching the ids 0 (view model) and 1 (included binding) that
        // onFieldChange dispatches on.
        super(bindingComponent, root, 2);
        // mapBindings walks the root and fills a five-entry array using the slot numbers above;
        // slots 0 and 1 are the root and the frame.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imgFavoriteStar = (android.widget.ImageView) bindings[4];
        this.imgProfile = (be.draletor.databinding.ViewProfileImageBinding) bindings[2];
        this.imgUnfavoriteStar = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        // Clears the layout tag on each bound view once it has been located; the root is tagged
        // with this binding by setRootTag next.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first executeBindings pushes values into the views even if no view
        // model has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: bit 0x4 falls inside the 0x5 mask, so it alone is
                // enough to refresh every bound view.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated too, or its views would keep stale values after a
        // full refresh.
        imgProfile.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if either this binding or the included one has dirty bits left.
        if (imgProfile.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 31 is accepted; any other id returns false so the caller knows this
            // binding ignored it.
            case 31 :
                setViewModel((be.draletor.viewmodel.FavoriteButtonViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(be.draletor.viewmodel.FavoriteButtonViewModel viewModel) {
        // Ties the new view model to local field 0, so its change callbacks reach onFieldChange
        // case 0.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 31 changed before the rebind is scheduled.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.FavoriteButtonViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.FavoriteButtonViewModel) object, fieldId);
            case 1 :
                return onChangeImgProfile((be.draletor.databinding.ViewProfileImageBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the view model dirty; any other property id returns false and triggers
     * no rebind.
     */
    private boolean onChangeViewModel(be.draletor.viewmodel.FavoriteButtonViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeImgProfile(be.draletor.databinding.ViewProfileImageBinding ImgProfile, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while bindings run
            // sets fresh bits and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.model.User viewModelUser = null;
        android.view.View.OnClickListener viewModelOnFavouriteClicked = null;
        be.draletor.viewmodel.FavoriteButtonViewModel viewModel = mViewModel;

        // 0x5 covers the view model bit 0x1 and the invalidate bit 0x4; after setViewModel alone
        // the flags are 0x1, and 0x1 & 0x5 is non-zero, so both values are read.
        if ((dirtyFlags & 0x5L) != 0) {
                // With a null view model the user and listener stay null and are still applied
                // below, which removes the frame's click listener.
                if (viewModel != null) {
                    // read viewModel.onFavouriteClicked
                    viewModelOnFavouriteClicked = viewModel.getOnFavouriteClicked();
                    // read viewModel.user
                    viewModelUser = viewModel.getUser();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.imgProfile.setUser(viewModelUser);
            this.mboundView1.setOnClickListener(viewModelOnFavouriteClicked);
        }
        // Runs the included binding after setUser so the user it was just given is bound in this
        // same pass.
        imgProfile.executePendingBindings();
    }

    public static ViewFavoriteButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewFavoriteButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ViewFavoriteButtonBinding) DataBindingUtil.inflate(inflater, R.layout.view_favorite_button, root,
                attachToRoot, bindingComponent);
    }

    public static ViewFavoriteButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewFavoriteButtonBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the resulting root directly.
        return bind(inflater.inflate(R.layout.view_favorite_button, null, false), bindingComponent);
    }

    public static ViewFavoriteButtonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewFavoriteButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag can be bound; anything else throws, with the
        // tag it found in the message.
        if (!"layout/view_favorite_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewFavoriteButtonBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): imgProfile
        flag 2 (0x4L): null
    flag mapping end*/
}
