/*
 * Binds a single RatingBar to a User and leaves the actual rating to the static
 * UserRatingViewModel.setUserRating. setUser stores the user, sets bit 0x2 and requests a rebind.
 * executeBindings then clears the flags and calls setUserRating when bit 0x2 or the invalidate-all
 * bit 0x4 is set.
 */
package be.draletor.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.model.User;

public class ViewUserRatingBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because the layout's only view is found through its binding tag, not by resource id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.RatingBar arrivedRatingBar;

    // variables
    private User mUser;

    // runtime
    private long mDirtyFlags = -1L;

    public ViewUserRatingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves one local field id, 0, and maps the single view, the rating bar at index 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.arrivedRatingBar = (android.widget.RatingBar) bindings[0];
        this.arrivedRatingBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x4 means everything is stale; bit 0x2 marks the user and bit 0x1 marks a
                // view model notification.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        switch (variableId) {
            case 28 :
                setUser((be.draletor.model.User) variable);
                return true;
            case 31 :
                // the view model variable is accepted but not stored
                return true;
        }
        return variableSet;
    }

    public void setUser(be.draletor.model.User user) {
        // The user is not passed to updateRegistration, so changes inside a User object do not
        // reach this binding. The rating bar follows only setUser calls and invalidateAll.
        this.mUser = user;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public be.draletor.model.User getUser() {
        return mUser;
    }
    public void setViewModel(be.draletor.viewmodel.UserRatingViewModel ViewModel) {
    }
    public be.draletor.viewmodel.UserRatingViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.UserRatingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.UserRatingViewModel ViewModel, int fieldId) {
        // A whole-object change sets bit 0x1; any other field id returns false.
        switch (fieldId) {
            case 0 : {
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
        // Reads and clears the flags under the lock, so a setUser call that arrives during this
        // pass is kept for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.model.User user = mUser;


        // Mask 0x6 covers the user bit and invalidateAll, so bit 0x1 alone does not reach this
        // branch. Example: after setUser the snapshot is 0x2, 0x2 & 0x6 is nonzero, and the rating
        // is applied.
        if ((dirtyFlags & 0x6L) != 0) {

                // apply the user's rating to the rating bar
                be.draletor.viewmodel.UserRatingViewModel.setUserRating(this.arrivedRatingBar, user);
        }
    }

    public static ViewUserRatingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewUserRatingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ViewUserRatingBinding)DataBindingUtil.<ViewUserRatingBinding>inflate(inflater, be.draletor.R.layout.view_user_rating, root, attachToRoot, bindingComponent);
    }
    public static ViewUserRatingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewUserRatingBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag through bind.
        return bind(inflater.inflate(be.draletor.R.layout.view_user_rating, null, false), bindingComponent);
    }
    public static ViewUserRatingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewUserRatingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only this layout's root carries the tag layout/view_user_rating_0; any other tag, or
        // none, makes bind throw.
        if (!"layout/view_user_rating_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewUserRatingBinding(bindingComponent, view);
    }

}
