/*
 * Binds a User to a profile image inside a RelativeLayout container by handing both to
 * TaxiImageViewModel.setImageUrl. setUser stores the user, sets dirty bit 0x2 and requests a
 * rebind, and invalidateAll sets 0x4. When either bit is set, executeBindings clears the bits and
 * pushes the user to the image view. The static inflate and bind methods build instances over the
 * inflated layout.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.model.User;
import be.draletor.viewmodel.TaxiImageViewModel;

public class ViewServiceRequestPriceBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout profileContainer;
    @NonNull
    public final ImageView imgProfile;

    private User mUser;
    /**
     * Pending-change bits under synchronized(this); mask 0x6 in executeBindings covers the user
     * bit 0x2 and the full-refresh bit 0x4.
     */
    private long mDirtyFlags = -1L;

    public ViewServiceRequestPriceBinding(@NonNull DataBindingComponent dataBindingComponent,
                                          @NonNull View root) {
        super(dataBindingComponent, root, 1);
        // Returns the 2 tagged views by index: 0 is the container and 1 is the image.
        final Object[] bindings = mapBindings(dataBindingComponent, root, 2,
                sIncludes, sViewsWithIds);
        this.imgProfile = (ImageView) bindings[1];
        this.imgProfile.setTag(null);
        this.profileContainer = (RelativeLayout) bindings[0];
        this.profileContainer.setTag(null);
        setRootTag(root);
        // Queues the first full bind, so setImageUrl runs once even while the user is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with 0x4, which alone passes the 0x6 mask.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 28 matches the id setUser notifies. Id 31 is accepted and reported as set without
        // storing anything. Any other id returns false.
        switch (variableId) {
            case 31 :
                // Not used
                break;
            case 28 :
                setUser((User) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable TaxiImageViewModel ViewModel) {

    }
    @Nullable
    public TaxiImageViewModel getViewModel() {
        return null;
    }

    public void setUser(@Nullable User User) {
        // The user is not registered for change events, so a later change inside the same User
        // object triggers no rebind; only another setUser call does.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Nullable
    public User getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((TaxiImageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(TaxiImageViewModel ViewModel, int fieldId) {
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
            // Snapshots and clears the pending bits under one lock, so a setUser call during this
            // pass queues the next pass.
            mDirtyFlags = 0;
        }
        User user = mUser;

        // On a user change or a full refresh, the static helper receives the image view and the
        // possibly null user and sets the image from them.
        if ((dirtyFlags & 0x6L) != 0) {
            TaxiImageViewModel.setImageUrl(this.imgProfile, user);
        }
    }

    @NonNull
    public static ViewServiceRequestPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewServiceRequestPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, attaches it only when attachToRoot is
        // true, and returns the binding for it.
        return DataBindingUtil.<ViewServiceRequestPriceBinding>inflate(inflater, R.layout.view_service_request_price, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewServiceRequestPriceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewServiceRequestPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the tag check
        // applies.
        return bind(inflater.inflate(R.layout.view_service_request_price, null, false), bindingComponent);
    }
    @NonNull
    public static ViewServiceRequestPriceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewServiceRequestPriceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root tag other than this exact string, including null, throws a RuntimeException
        // showing the actual tag.
        if (!"layout/view_service_request_price_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceRequestPriceBinding(bindingComponent, view);
    }
}
