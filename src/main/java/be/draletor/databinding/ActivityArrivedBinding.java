/*
 * Binds the arrived screen's layout to an ArrivedViewModel, with two included layouts (price and
 * ride summary) bound as child bindings. The constructor maps the inflated views into fields.
 * setViewModel and observable callbacks record what changed as bits in mDirtyFlags, and
 * executeBindings later applies only the parts those bits select. The view model supplies the
 * problem and confirm click listeners, a ServiceRequest handed to both included bindings, and the
 * canLeave flag that enables the confirm button. The static inflate and bind factories are the
 * entry points, and the child bindings are invalidated, checked and executed together with this
 * one.
 */
package be.draletor.databinding;

public class ActivityArrivedBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(13);
        // The include sits inside the view at binding index 1, and the price and ride-summary
        // layouts take slots 4 and 5 of the bindings array.
        sIncludes.setIncludes(1, 
            new String[] {"view_actual_price", "view_ride_summary"},
            new int[] {4, 5},
            new int[] {be.draletor.R.layout.view_actual_price, be.draletor.R.layout.view_ride_summary});
        // These views have no binding expressions and are found by resource id; each id maps to
        // the bindings-array index the constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(be.draletor.R.id.holder_top, 6);
        sViewsWithIds.put(be.draletor.R.id.view_teeth, 7);
        sViewsWithIds.put(be.draletor.R.id.arrived_rating_container, 8);
        sViewsWithIds.put(be.draletor.R.id.view_favorite_button, 9);
        sViewsWithIds.put(be.draletor.R.id.arrived_rating_title, 10);
        sViewsWithIds.put(be.draletor.R.id.arrived_rating_bar, 11);
    }
    // views
    public final android.widget.RatingBar arrivedRatingBar;
    public final android.widget.RelativeLayout arrivedRatingContainer;
    public final be.draletor.framework.view.PMUTextView arrivedRatingTitle;
    public final be.draletor.framework.view.PMUTextView arrivedReportProblem;
    public final be.draletor.framework.view.PMUButton btnConfirm;
    public final android.support.percent.PercentRelativeLayout holderTop;
    private final android.widget.RelativeLayout rootLayout;
    private final ViewRideSummaryBinding viewRideSummary;
    public final android.view.View uiToolbarContainer;
    public final android.widget.LinearLayout viewEstimatePrice;
    public final be.draletor.view.client.FavoriteButtonView viewFavoriteButton;
    public final ViewActualPriceBinding viewPrice;
    public final android.widget.FrameLayout viewTeeth;
    // variables
    private be.draletor.viewmodel.ArrivedViewModel mViewModel;
    // bit flags of the parts that still need rebinding
    private long mDirtyFlags = -1L;

    public ActivityArrivedBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 3 reserves observer slots: 0 for the view model, 1 for the price binding and 2 for
        // the canLeave flag, matching the cases in onFieldChange.
        super(bindingComponent, root, 3);
        // Collects the 12 views, indices 0 to 11, plus the included bindings, into one array that
        // is read by index below.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.arrivedRatingBar = (android.widget.RatingBar) bindings[11];
        this.arrivedRatingContainer = (android.widget.RelativeLayout) bindings[8];
        this.arrivedRatingTitle = (be.draletor.framework.view.PMUTextView) bindings[10];
        this.arrivedReportProblem = (be.draletor.framework.view.PMUTextView) bindings[2];
        // Clearing the tag removes the marker used to find the view during mapping, so it does not
        // stay on the view.
        this.arrivedReportProblem.setTag(null);
        this.btnConfirm = (be.draletor.framework.view.PMUButton) bindings[3];
        this.btnConfirm.setTag(null);
        this.holderTop = (android.support.percent.PercentRelativeLayout) bindings[6];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.viewRideSummary = (ViewRideSummaryBinding) bindings[5];
        // Same view as rootLayout, since both are taken from index 0.
        this.uiToolbarContainer = (android.view.View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        this.viewEstimatePrice = (android.widget.LinearLayout) bindings[1];
        this.viewEstimatePrice.setTag(null);
        this.viewFavoriteButton = (be.draletor.view.client.FavoriteButtonView) bindings[9];
        this.viewPrice = (ViewActualPriceBinding) bindings[4];
        this.viewTeeth = (android.widget.FrameLayout) bindings[7];
        setRootTag(root);
        // Replaces the all-ones initial flag value with the full-rebind bit and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 lies inside both masks in executeBindings, so the
                // next pass runs every update branch whatever other bits were set.
                mDirtyFlags = 0x10L;
        }
        viewPrice.invalidateAll();
        viewRideSummary.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set here or either included binding still has work queued.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewPrice.hasPendingBindings()) {
            return true;
        }
        if (viewRideSummary.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                // Id 31 is the view model variable; an id not listed returns false so the caller
                // knows it was not applied.
                case 31 :
                    setViewModel((be.draletor.viewmodel.ArrivedViewModel) variable);
                    break;
                case 6 :
                        break;
                default :
                    variableSet = false;
                    break;
                }
        return variableSet;
    }

    public void setFontUtils(be.draletor.util.FontUtils fontUtils) {
    }
    public be.draletor.util.FontUtils getFontUtils() {
        return null;
    }

    public void setViewModel(be.draletor.viewmodel.ArrivedViewModel viewModel) {
        // Re-points slot 0 at the new model so its change notifications reach onChangeViewModel,
        // and stops observing the previous model.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 makes the next executeBindings re-read the listeners, the service request
            // and canLeave.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.ArrivedViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; a handler returning true tells the
        // base class the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ArrivedViewModel) object, fieldId);
            case 1 :
                return onChangeViewPrice((ViewActualPriceBinding) object, fieldId);
            case 2 :
                return onChangeCanLeaveView((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ArrivedViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the whole-object change notification; notifications for single
            // properties are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewPrice(ViewActualPriceBinding ViewPrice, int fieldId) {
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
    private boolean onChangeCanLeaveView(android.databinding.ObservableBoolean CanLeaveView, int fieldId) {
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
            // Flags are copied and cleared under the lock, so a change arriving while this pass
            // runs sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelGetOnProblem = null;
        be.draletor.model.api.ServiceRequest viewPriceServiceRequest = null;
        android.view.View.OnClickListener viewModelGetOnConfirm = null;
        be.draletor.viewmodel.ArrivedViewModel viewModel = mViewModel;
        android.databinding.ObservableBoolean viewModelCanLeaveView = null;
        boolean viewModelCanLeaveViewGet = false;

        // 0x15 combines view model (0x1), canLeave (0x4) and full rebind (0x10); the canLeave
        // value is read when any of these is set.
        if ((dirtyFlags & 0x15L) != 0) {
            // 0x11 limits the listener and service-request reads to a view model change or full
            // rebind; a canLeave toggle alone (flags 0x4) skips them.
            if ((dirtyFlags & 0x11L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getOnProblem()
                    viewModelGetOnProblem = viewModel.getOnProblem();
                    // read viewModel.getOnConfirm()
                    viewModelGetOnConfirm = viewModel.getOnConfirm();
                    // read viewModel.getServiceRequest()
                    viewPriceServiceRequest = viewModel.getServiceRequest();
                }
            }

                // With a null view model, canLeave stays null and the button ends up disabled.
                if (viewModel != null) {
                    // read viewModel.canLeave
                    viewModelCanLeaveView = viewModel.canLeave;
                }
                // Re-registers slot 2 on the current ObservableBoolean so that toggling it calls
                // onChangeCanLeaveView and sets 0x4; a replaced model's old flag stops being
                // watched.
                updateRegistration(2, viewModelCanLeaveView);
                if (viewModelCanLeaveView != null) {
                    // read viewModel.canLeave.get()
                    viewModelCanLeaveViewGet = viewModelCanLeaveView.get();
                }
        }
        // Null values here clear both click listeners and pass a null ServiceRequest to the
        // included bindings.
        if ((dirtyFlags & 0x11L) != 0) {

            this.arrivedReportProblem.setOnClickListener(viewModelGetOnProblem);
            this.btnConfirm.setOnClickListener(viewModelGetOnConfirm);
            this.viewRideSummary.setServiceRequest(viewPriceServiceRequest);
            this.viewPrice.setServiceRequest(viewPriceServiceRequest);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Example: canLeave turning true sets 0x4, and 0x4 & 0x15 is nonzero while 0x4 & 0x11
            // is zero, so only this line runs and enables the button.
            this.btnConfirm.setEnabled(viewModelCanLeaveViewGet);
        }
        // Included bindings run their pending work now, so the service request just set shows up
        // in the same pass.
        viewPrice.executePendingBindings();
        viewRideSummary.executePendingBindings();
    }

    /**
     * Uses the default binding component; the four-argument form inflates through DataBindingUtil,
     * which creates this class for the layout.
     */
    public static ActivityArrivedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArrivedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityArrivedBinding)android.databinding.DataBindingUtil.inflate(inflater, be.draletor.R.layout.activity_arrived, root, attachToRoot, bindingComponent);
    }
    public static ActivityArrivedBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArrivedBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the root directly.
        return bind(inflater.inflate(be.draletor.R.layout.activity_arrived, null, false), bindingComponent);
    }
    public static ActivityArrivedBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityArrivedBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout's root carries this tag, so any other view fails here before the constructor
        // casts its children.
        if (!"layout/activity_arrived_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityArrivedBinding(bindingComponent, view);
    }
}
