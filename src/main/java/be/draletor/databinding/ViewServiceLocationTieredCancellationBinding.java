/*
 * Binds a tiered-cancellation view model onto a three-view layout: a root LinearLayout, a
 * free-cancel text view, and a container filled with the tier entries. Setting the view model, or
 * a change event from it, sets dirty bit 0x1, and invalidateAll sets 0x4. When either bit is set,
 * executeBindings clears the bits, refreshes the text and passes the tier list to the view model's
 * static tieredCancellationItems helper, which fills the container. The static inflate and bind
 * methods build instances over the inflated layout.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.TieredCancellation;
import be.draletor.viewmodel.ServiceLocationTieredCancellationViewModel;

import java.util.List;

public class ViewServiceLocationTieredCancellationBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final PMUTextView freeCancelTextView;
    @NonNull
    private final LinearLayout tieredItemsContainer;

    private ServiceLocationTieredCancellationViewModel mTieredCancellation;
    /**
     * Pending-change bits under synchronized(this). Only 0x1 (view model) and 0x4 (full refresh)
     * are ever set in this class, which is why executeBindings tests mask 0x5.
     */
    private long mDirtyFlags = -1L;

    public ViewServiceLocationTieredCancellationBinding(@NonNull DataBindingComponent dataBindingComponent,
                                                        @NonNull View root) {
        super(dataBindingComponent, root, 1);
        // Returns the 3 tagged views in index order; the casts for indices 0 to 2 below depend on
        // it.
        final Object[] bindings = mapBindings(dataBindingComponent, root, 3,
                sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.freeCancelTextView = (PMUTextView) bindings[1];
        this.freeCancelTextView.setTag(null);
        this.tieredItemsContainer = (LinearLayout) bindings[2];
        this.tieredItemsContainer.setTag(null);
        setRootTag(root);
        // Queues the first full bind, so the text and the container are filled even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with 0x4, which alone passes the 0x5 mask in
                // executeBindings.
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
        // Id 24 matches the id setTieredCancellation notifies. Id 25 is accepted and reported as
        // set but stored nowhere. Any other id returns false.
        switch (variableId) {
            case 24 :
                setTieredCancellation((ServiceLocationTieredCancellationViewModel) variable);
                break;
            case 25 :
                // Not Used
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(@Nullable String Title) {

    }
    @Nullable
    public String getTitle() {
        return null;
    }
    public void setTieredCancellation(@Nullable ServiceLocationTieredCancellationViewModel TieredCancellation) {
        // Slot 0 listens to the new view model, so its change events reach onFieldChange as
        // localFieldId 0 and set bit 0x1 again.
        updateRegistration(0, TieredCancellation);
        this.mTieredCancellation = TieredCancellation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Nullable
    public ServiceLocationTieredCancellationViewModel getTieredCancellation() {
        return mTieredCancellation;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration made, in setTieredCancellation; other slots return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeTieredCancel((ServiceLocationTieredCancellationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTieredCancel(ServiceLocationTieredCancellationViewModel TieredCancellation, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true; other property ids return false and do
        // not rebind.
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
        // Snapshots and clears the pending bits under one lock, so a setter that runs during this
        // pass queues a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TieredCancellation viewModelTieredCancellation = null;
        List<TieredCancellation.Item> viewModelTieredCancellationClient = null;
        java.lang.String viewModelFreeCancelText = null;
        ServiceLocationTieredCancellationViewModel tieredCancellation = mTieredCancellation;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null view model, both the free-cancel text and the tier list stay null.
                if (tieredCancellation != null) {
                    // read viewModel.tieredCancellation
                    viewModelTieredCancellation = tieredCancellation.getTieredCancellation();
                    // read viewModel.freeCancelText
                    viewModelFreeCancelText = tieredCancellation.getFreeCancelText();
                }


                // The client item list is read from the model's field only when the model itself
                // is non-null; otherwise null is passed on.
                if (viewModelTieredCancellation != null) {
                    // read viewModel.tieredCancellation.client
                    viewModelTieredCancellationClient = viewModelTieredCancellation.client;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.freeCancelTextView, viewModelFreeCancelText);
            // On every view-model change or full refresh, the static helper receives the container
            // and the possibly null list and fills the container from it.
            ServiceLocationTieredCancellationViewModel.tieredCancellationItems(this.tieredItemsContainer, viewModelTieredCancellationClient);
        }
    }

    @NonNull
    public static ViewServiceLocationTieredCancellationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewServiceLocationTieredCancellationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, attaches it only when attachToRoot is
        // true, and returns the binding for it.
        return DataBindingUtil.<ViewServiceLocationTieredCancellationBinding>inflate(inflater, R.layout.view_service_location_tiered_cancellation, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewServiceLocationTieredCancellationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewServiceLocationTieredCancellationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the tag check
        // applies.
        return bind(inflater.inflate(R.layout.view_service_location_tiered_cancellation, null, false), bindingComponent);
    }
    @NonNull
    public static ViewServiceLocationTieredCancellationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewServiceLocationTieredCancellationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root tag other than this exact string, including null, throws a RuntimeException
        // showing the actual tag.
        if (!"layout/view_service_location_tiered_cancellation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceLocationTieredCancellationBinding(bindingComponent, view);
    }
}
