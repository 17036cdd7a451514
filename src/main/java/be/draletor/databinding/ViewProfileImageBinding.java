/*
 * Binds a User onto the image view of the view_profile_image layout. Setters and change callbacks
 * only set bits in mDirtyFlags under the object's lock and then ask for a rebind. executeBindings
 * later takes and clears those bits, and passes the user to the image view only when the user bit
 * or the full-refresh bit is set. The static inflate and bind methods create an instance, and the
 * constructor starts it with a full refresh pending.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;

public class ViewProfileImageBinding extends android.databinding.ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final android.widget.ImageView imgProfile;
    private final android.widget.RelativeLayout mboundView0;
    private be.draletor.model.User mUser;
    /**
     * Starts at -1, with every bit set, so hasPendingBindings is true even before the
     * constructor's invalidateAll narrows it to 0x4; the flag mapping at the end lists what each
     * bit means.
     */
    private long mDirtyFlags = -1;

    public ViewProfileImageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument reserves one observable slot, the one onFieldChange handles as id 0.
        super(bindingComponent, root, 1);
        // mapBindings finds the two tagged views of the layout: index 0 is the root RelativeLayout
        // and index 1 is the image.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.imgProfile = (android.widget.ImageView) bindings[1];
        // Clearing the tag that was used to find the view leaves that tag free for other code.
        this.imgProfile.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x4 is the full-refresh bit, and the 0x6 mask in
                // executeBindings treats it like a user change.
                mDirtyFlags = 0x4L;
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
            // Id 28 selects the user; an unknown id returns false, so the caller can tell that
            // nothing was stored.
            case 28 :
                setUser((be.draletor.model.User) variable);
                break;
            case 31 :
                break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }
    
    
    public void setViewModel( be.draletor.viewmodel.TaxiImageViewModel viewModel) {

    }
    public  be.draletor.viewmodel.TaxiImageViewModel getViewModel() {
        return null;
    }
    
    
    public void setUser( be.draletor.model.User user) {
        // The field is written before the flag is set, so the rebind that follows reads the new
        // user.
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public be.draletor.model.User getUser() {
        return mUser;
    }
    

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int mFieldId) {
        switch(mLocalFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.TaxiImageViewModel) object, mFieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.TaxiImageViewModel ViewModel, int fieldId) {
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
        // Copying and zeroing under the lock means that a change arriving while the views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.model.User userJava = mUser;
    // 0x6 is the user bit (0x2) plus the full-refresh bit (0x4). Example: after setUser the
    // snapshot is 0x2, and 0x2 & 0x6 = 0x2, so the image view is updated with the current user,
    // which may be null.
    if ((dirtyFlags & 0x6L) != 0) {
        be.draletor.viewmodel.TaxiImageViewModel.setImageUrl(this.imgProfile, userJava);
    }

    }

    public static ViewProfileImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewProfileImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ViewProfileImageBinding) DataBindingUtil.inflate(inflater, R.layout.view_profile_image, root,
                attachToRoot, bindingComponent);
    }

    public static ViewProfileImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewProfileImageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and without attaching it, then checks the root
        // through bind.
        return bind(inflater.inflate(R.layout.view_profile_image, null, false), bindingComponent);
    }

    public static ViewProfileImageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewProfileImageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view that was not inflated from this layout, whose root carries the
        // layout/view_profile_image_0 tag; the exception message names the tag that was actually
        // found.
        if (!"layout/view_profile_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewProfileImageBinding(bindingComponent, view);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): user
        flag 2 (0x4L): null
    flag mapping end*/
}
