/*
 * Connects the service request list screen's layout to a ServiceRequestListViewModel. It fills the
 * RecyclerView from the model's serviceRequests list, using the model's serviceRequestView as the
 * item view, and shows the model's userhint string in txtTitle. Changes arrive through
 * setViewModel or through listeners on the model, its list and its hint field; each change sets a
 * bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * under the object lock, then updates only the views whose masks match the bits it took.
 */
package be.draletor.databinding;

import be.draletor.R;

public class ActivityServiceRequestListBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the swipe_refresh_layout view id index 3 in the array that mapBindings fills, which is
     * where the constructor reads it back.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 3);
    }
    // views
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final be.draletor.framework.view.PMUTextView txtTitle;
    public final android.view.View uiToolbarContainer;
    private final android.widget.RelativeLayout rootLayout;
    private final android.support.v7.widget.RecyclerView serviceRequestsList;
    // variables
    private be.draletor.viewmodel.ServiceRequestListViewModel mViewModel;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ActivityServiceRequestListBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Watches 3 observable slots: 0 for the view model, 1 for its list and 2 for its hint
        // field, matching the cases in onFieldChange.
        super(bindingComponent, root, 3);
        // Maps 4 views at indexes 0 to 3; index 0 holds the root and is read into two fields
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.serviceRequestsList = (android.support.v7.widget.RecyclerView) bindings[2];
        this.serviceRequestsList.setTag(null);
        this.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[3];
        this.txtTitle = (be.draletor.framework.view.PMUTextView) bindings[1];
        this.txtTitle.setTag(null);
        this.uiToolbarContainer = (android.view.View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first binding pass installs the layout manager, the
        // adapter and the title text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than OR-ing, because 0x8 matches every mask tested in
                // executeBindings (0xf, 0xb, 0xd and 0x8), so the other bits would add nothing.
                mDirtyFlags = 0x8L;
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
            // Only id 31 is known here. A value of the wrong type fails the cast with a
            // ClassCastException, and any other id returns false to show nothing was taken.
            switch (variableId) {
            case 31:
                setViewModel((be.draletor.viewmodel.ServiceRequestListViewModel) variable);
                break;
                default:
                    variableSet = false;
                    break;
            }    return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.ServiceRequestListViewModel viewModel) {
        // Moves slot 0's change listener to the new model before it is stored, so later property
        // changes on it reach onFieldChange as slot 0.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 matches both the list mask 0xb and the hint mask 0xd. The next pass
            // therefore rereads the list, the item view and the hint, but it does not reinstall
            // the layout manager (0x8).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public be.draletor.viewmodel.ServiceRequestListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change by slot. Each handler returns true only for fieldId 0, and an unknown
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ServiceRequestListViewModel) object, fieldId);
            case 1 :
                return onChangeServiceRequests((android.databinding.ObservableList<be.draletor.viewmodel.ServiceRequestViewModel>) object, fieldId);
            case 2 :
                return onChangeUserhintView((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ServiceRequestListViewModel ViewModel, int fieldId) {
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
    private boolean onChangeServiceRequests(android.databinding.ObservableList<be.draletor.viewmodel.ServiceRequestViewModel> ServiceRequests, int fieldId) {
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
    private boolean onChangeUserhintView(android.databinding.ObservableField<java.lang.String> UserhintView, int fieldId) {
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
            // Copies and clears the bits under the lock, so a change that lands while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.viewmodel.ServiceRequestListViewModel viewModel = mViewModel;
        me.tatarka.bindingcollectionadapter.ItemView viewModelServiceRequestViewView = null;
        android.databinding.ObservableList<be.draletor.viewmodel.ServiceRequestViewModel> viewModelServiceRequests = null;
        java.lang.String userhintGet = null;
        android.databinding.ObservableField<java.lang.String> userhint = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is 0x8 | 0x2 | 0x1: a full refresh, a list change or a new model. For example, a
            // hint-only change leaves 0x4, and 0x4 & 0xb is 0, so the list is left alone.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serviceRequests
                        viewModelServiceRequests = viewModel.serviceRequests;
                        // read viewModel.serviceRequestView
                        viewModelServiceRequestViewView = viewModel.serviceRequestView;
                    }
                    // Points slot 1 at the current list, which is null when there is no model, so
                    // additions and removals on that list come back as bit 0x2.
                    updateRegistration(1, viewModelServiceRequests);
            }
            // 0xd is 0x8 | 0x4 | 0x1, so a list-only change (0x2) skips the hint.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userhint
                        userhint = viewModel.userhint;
                    }
                    // Slot 2 now watches the current hint field, so setting it later raises bit
                    // 0x4 and only the title is rebound.
                    updateRegistration(2, userhint);


                    if (userhint != null) {
                        // read viewModel.userhint.get()
                        userhintGet = userhint.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Only a full refresh (0x8) installs the linear layout manager; a model swap (0x1)
            // keeps the one already set.
            me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters.setLayoutManager(this.serviceRequestsList, me.tatarka.bindingcollectionadapter.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The item view and the list come from the same model read, so a null model passes
            // null for both.
            me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters.setAdapter(this.serviceRequestsList, me.tatarka.bindingcollectionadapter.BindingCollectionAdapters.toItemViewArg(viewModelServiceRequestViewView), viewModelServiceRequests, (me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory)null, (me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter.ItemIds)null);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // userhintGet stays null when the model or its hint field is null, so the title then
            // gets null text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, userhintGet);
        }
    }
    public static ActivityServiceRequestListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityServiceRequestListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityServiceRequestListBinding)android.databinding.DataBindingUtil.<ActivityServiceRequestListBinding>inflate(inflater, be.draletor.R.layout.activity_service_request_list, root, attachToRoot, bindingComponent);
    }
    public static ActivityServiceRequestListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityServiceRequestListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and wraps the result through
        // bind.
        return bind(inflater.inflate(be.draletor.R.layout.activity_service_request_list, null, false), bindingComponent);
    }
    public static ActivityServiceRequestListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityServiceRequestListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from another layout, or one with no tag,
        // throws here instead of being mapped with the wrong indexes.
        if (!"layout/activity_service_request_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceRequestListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.serviceRequests
        flag 2 (0x4L): viewModel.userhint
        flag 3 (0x8L): null
    flag mapping end*/
}
