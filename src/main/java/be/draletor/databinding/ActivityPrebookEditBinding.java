/*
 * Keeps the views of the prebook edit screen in step with a ScheduleEditViewModel. The constructor
 * looks up every view once. After that, setViewModel or a change in one of the model's observables
 * records a bit in mDirtyFlags, and executeBindings later reads only the values behind the set
 * bits and writes them into the views. Each observable the model exposes is watched through a
 * numbered slot, and onFieldChange maps that slot back to its dirty bit. The binding of the
 * included price view is invalidated, checked and executed together with this one, and the static
 * inflate and bind helpers create instances after checking the root tag.
 */
package be.draletor.databinding;

import android.view.View;

import be.draletor.R;

/**
 * Dirty bits are 0x1 for the model being replaced or notified as a whole, 0x2 for hasToLocation,
 * 0x4 for toLocation, 0x8 for fromLocation, 0x10 for serviceRequest, 0x20 for fromCoordinates,
 * 0x40 for toCoordinates and 0x80 for full invalidation. Bits from 0x100 upward are set only on
 * the local copy inside executeBindings, to record which branch of a condition was taken.
 */
public class ActivityPrebookEditBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(26);
        // The view stored in binding slot 7 (priceContainer) includes view_price_textview, and the
        // binding of that included layout is stored in slot 14.
        sIncludes.setIncludes(7, new String[] {"view_price_textview"}, new int[] {14}, new int[] {R.layout.view_price_textview});
        // Views that carry an android id instead of a binding tag are located by id, and each id
        // is mapped to the slot, 15 through 24, where mapBindings stores the view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container_map, 15);
        sViewsWithIds.put(R.id.view_bottom_sheet, 16);
        sViewsWithIds.put(R.id.view_selector_content, 17);
        sViewsWithIds.put(R.id.selector, 18);
        sViewsWithIds.put(R.id.view_local_service, 19);
        sViewsWithIds.put(R.id.btn_pick_date, 20);
        sViewsWithIds.put(R.id.btn_pick_time, 21);
        sViewsWithIds.put(R.id.view_payment, 22);
        sViewsWithIds.put(R.id.view_promocode, 23);
        sViewsWithIds.put(R.id.btn_cancel, 24);
    }
    // views
    public final com.balysv.materialripple.MaterialRippleLayout btnCancel;
    public final android.widget.LinearLayout btnPickDate;
    public final android.widget.LinearLayout btnPickTime;
    public final be.draletor.framework.view.PMUButton btnPrebook;
    public final android.widget.FrameLayout containerMap;
    public final android.support.design.widget.CoordinatorLayout mainOverlayContainer;
    private final android.widget.LinearLayout fromLocationLayout;
    private final android.widget.FrameLayout cancelledContainer;
    private final android.widget.LinearLayout toLocationLayout;
    private final android.widget.LinearLayout priceContainer;
    /**
     * Nested binding of the included price layout; invalidateAll, hasPendingBindings and
     * executeBindings each forward to it, so both bindings always refresh together.
     */
    private final be.draletor.databinding.ViewPriceTextviewBinding priceTextview;
    private final android.widget.FrameLayout exactDurationContainer;
    public final android.widget.ImageView selector;
    public final be.draletor.framework.view.PMUTextView txtDropoffLocation;
    public final be.draletor.framework.view.PMUTextView txtPickDate;
    public final be.draletor.framework.view.PMUTextView txtPickTime;
    public final be.draletor.framework.view.PMUTextView txtPickupLocation;
    public final be.draletor.framework.view.PMUTextView txtStatus;
    public final be.draletor.framework.view.PMUTextView txtTimeEstimate;
    public final be.draletor.framework.view.PMUTextView txtTimeExact;
    /**
     * Holds the same view object as mainOverlayContainer, since both are taken from slot 0.
     */
    public final android.view.View uiToolbarContainer;
    public final android.widget.FrameLayout viewBottomSheet;
    public final android.widget.FrameLayout viewLocalService;
    public final be.draletor.view.client.UserPaymentOptionView viewPayment;
    public final be.draletor.view.client.PromoCodeView viewPromocode;
    public final android.widget.RelativeLayout viewSelectorContent;
    // variables
    private be.draletor.viewmodel.ScheduleEditViewModel mViewModel;

    /**
     * The count 7 passed to super is the number of observable slots, ids 0 through 6, used with
     * updateRegistration. mapBindings walks the view tree once and fills a 25-entry array (slots 0
     * to 24) with the views it finds by tag or by id and with the included binding.
     */
    public ActivityPrebookEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 7);
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.btnCancel = (com.balysv.materialripple.MaterialRippleLayout) bindings[24];
        this.btnPickDate = (android.widget.LinearLayout) bindings[20];
        this.btnPickTime = (android.widget.LinearLayout) bindings[21];
        this.btnPrebook = (be.draletor.framework.view.PMUButton) bindings[13];
        // Views located through their binding tag have that tag cleared once they are stored in a
        // field; views found by id (slots 15 to 24) keep their tags.
        this.btnPrebook.setTag(null);
        this.containerMap = (android.widget.FrameLayout) bindings[15];
        this.mainOverlayContainer = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mainOverlayContainer.setTag(null);
        this.fromLocationLayout = (android.widget.LinearLayout) bindings[1];
        this.fromLocationLayout.setTag(null);
        this.cancelledContainer = (android.widget.FrameLayout) bindings[11];
        this.cancelledContainer.setTag(null);
        this.toLocationLayout = (android.widget.LinearLayout) bindings[3];
        this.toLocationLayout.setTag(null);
        this.priceContainer = (android.widget.LinearLayout) bindings[7];
        this.priceContainer.setTag(null);
        this.priceTextview = (be.draletor.databinding.ViewPriceTextviewBinding) bindings[14];
        this.exactDurationContainer = (android.widget.FrameLayout) bindings[9];
        this.exactDurationContainer.setTag(null);
        this.selector = (android.widget.ImageView) bindings[18];
        this.txtDropoffLocation = (be.draletor.framework.view.PMUTextView) bindings[4];
        this.txtDropoffLocation.setTag(null);
        this.txtPickDate = (be.draletor.framework.view.PMUTextView) bindings[5];
        this.txtPickDate.setTag(null);
        this.txtPickTime = (be.draletor.framework.view.PMUTextView) bindings[6];
        this.txtPickTime.setTag(null);
        this.txtPickupLocation = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtPickupLocation.setTag(null);
        this.txtStatus = (be.draletor.framework.view.PMUTextView) bindings[12];
        this.txtStatus.setTag(null);
        this.txtTimeEstimate = (be.draletor.framework.view.PMUTextView) bindings[8];
        this.txtTimeEstimate.setTag(null);
        this.txtTimeExact = (be.draletor.framework.view.PMUTextView) bindings[10];
        this.txtTimeExact.setTag(null);
        this.uiToolbarContainer = (android.view.View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        this.viewBottomSheet = (android.widget.FrameLayout) bindings[16];
        this.viewLocalService = (android.widget.FrameLayout) bindings[19];
        this.viewPayment = (be.draletor.view.client.UserPaymentOptionView) bindings[22];
        this.viewPromocode = (be.draletor.view.client.PromoCodeView) bindings[23];
        this.viewSelectorContent = (android.widget.RelativeLayout) bindings[17];
        // Attaches this binding to the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // Starts with everything pending, so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x80 is enough because every mask tested in executeBindings
                // includes 0x80, so every section runs. Any bits already pending are replaced
                // here, not merged.
                mDirtyFlags = 0x80L;
        }
        // The included price binding is marked fully dirty as well, so its next pass refreshes all
        // of its views.
        priceTextview.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work when any local dirty bit is set or when the included price binding
        // still has work of its own. The lock matches the lock held by every writer of
        // mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (priceTextview.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Generic setter used by code that knows only variable ids; 31 is the id that setViewModel
     * also announces for viewModel. Any other id returns false, telling the caller the variable
     * does not belong to this layout, and a value of the wrong type throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 31 :
                setViewModel((be.draletor.viewmodel.ScheduleEditViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(be.draletor.viewmodel.ScheduleEditViewModel viewModel) {
        // Slot 0 now listens to the new model, so the previous model stops triggering rebinds;
        // passing null just clears the slot.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Every mask in executeBindings includes 0x1, so a new model refreshes all views,
            // including the values read from plain getters.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        // Schedules executeBindings instead of running it now, so several changes made before the
        // next pass are merged into one update.
        super.requestRebind();
    }
    public be.draletor.viewmodel.ScheduleEditViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ScheduleEditViewModel) object, fieldId);
            case 1 :
                return onChangeHasToLocatio((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeToLocationVi((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeFromLocation((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeServiceReque((android.databinding.ObservableField<be.draletor.model.api.ServiceRequest>) object, fieldId);
            case 5 :
                return onChangeFromCoordina((android.databinding.ObservableField<com.google.android.gms.maps.model.LatLng>) object, fieldId);
            case 6 :
                return onChangeToCoordinate((android.databinding.ObservableField<com.google.android.gms.maps.model.LatLng>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ScheduleEditViewModel viewModel, int fieldId) {
        // Only field id 0, the whole-object change, marks 0x1. A notification for any single named
        // property returns false and leaves the views as they are.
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
    private boolean onChangeHasToLocatio(android.databinding.ObservableBoolean hasToLocationViewModel, int fieldId) {
        // This handler and the five after it follow the same rule for their own bits, 0x2 through
        // 0x40. ObservableBoolean and ObservableField report set() with field id 0, so each set
        // marks exactly one bit.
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
    private boolean onChangeToLocationVi(android.databinding.ObservableField<java.lang.String> toLocationViewModel, int fieldId) {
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
    private boolean onChangeFromLocation(android.databinding.ObservableField<java.lang.String> fromLocationViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeServiceReque(android.databinding.ObservableField<be.draletor.model.api.ServiceRequest> serviceRequestViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFromCoordina(android.databinding.ObservableField<com.google.android.gms.maps.model.LatLng> fromCoordinatesViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeToCoordinate(android.databinding.ObservableField<com.google.android.gms.maps.model.LatLng> toCoordinatesViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being written sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, false or 0. A null view model therefore gives null texts and
        // listeners and false conditions, which makes the conditional containers GONE.
        java.lang.String viewModelDuration = null;
        android.databinding.ObservableBoolean hasToLocationViewModel = null;
        boolean viewModelIsCancelled = false;
        java.lang.String viewModelTime = null;
        android.view.View.OnClickListener viewModelOnToLocationClickListener = null;
        java.lang.String viewModelStatus = null;
        android.databinding.ObservableField<be.draletor.model.api.ServiceRequest> serviceRequestViewModel = null;
        android.databinding.ObservableField<com.google.android.gms.maps.model.LatLng> fromCoordinatesViewModel = null;
        android.view.View.OnClickListener viewModelOnFromLocationClickListener = null;
        boolean viewModelHasDuration = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatioViewVISIBLEViewGONE = 0;
        be.draletor.viewmodel.ScheduleEditViewModel viewModel = mViewModel;
        com.google.android.gms.maps.model.LatLng fromCoordinatesViewModelGet = null;
        android.databinding.ObservableField<com.google.android.gms.maps.model.LatLng> toCoordinatesViewModel = null;
        int viewModelIsCancelledViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener viewModelOnCancelClickListener = null;
        android.databinding.ObservableField<java.lang.String> toLocationViewModel = null;
        java.lang.String viewModelDate = null;
        be.draletor.model.api.ServiceRequest serviceRequestViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> fromLocationViewModel = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatio = false;
        java.lang.String fromLocationViewModelGet = null;
        com.google.android.gms.maps.model.LatLng toCoordinatesViewModelGet = null;
        int viewModelHasDurationViewVISIBLEViewGONE = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxToLocationViewModelGet = null;

        // 0xff covers all eight change bits, and the reads below happen only when at least one of
        // them is set. For example, the 0x80 set by invalidateAll passes this test and every mask
        // below.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0x83 combines the model bit (0x1), the hasToLocation bit (0x2) and full invalidation
            // (0x80).
            if ((dirtyFlags & 0x83L) != 0) {

                    if (viewModel != null) {
                        // read hasToLocationViewModel
                        hasToLocationViewModel = viewModel.hasToLocation;
                    }
                    // Re-registering on every read keeps slot 1 attached to the hasToLocation of
                    // the current model. A null field unregisters the slot, so the old model's
                    // field no longer triggers rebinds.
                    updateRegistration(1, hasToLocationViewModel);


                    if (hasToLocationViewModel != null) {
                        // read hasToLocationViewModel.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatio = hasToLocationViewModel.get();
                    }
                // 0x200 or 0x100 records whether hasToLocation was true or false. These bits exist
                // only in the local copy and are cleared with it.
                if((dirtyFlags & 0x83L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatio) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read viewModel.hasToLocation.get() ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatioViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatio) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x85 adds toLocation (0x4). For example, toLocation.set alone yields dirty 0x4: that
            // passes this mask and its update block below, but fails 0x81, so listeners, date,
            // time and status are left untouched.
            if ((dirtyFlags & 0x85L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.toLocation
                        toLocationViewModel = viewModel.toLocation;
                    }
                    updateRegistration(2, toLocationViewModel);


                    if (toLocationViewModel != null) {
                        // read viewModel.toLocation.get()
                        androidxDatabindingViewDataBindingSafeUnboxToLocationViewModelGet = toLocationViewModel.get();
                    }
            }
            // Values from plain getters are not observed, so they are read again only when the
            // model is replaced or notifies with field id 0 (0x1), or on full invalidation (0x80).
            if ((dirtyFlags & 0x81L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.exactDuration
                        viewModelDuration = viewModel.getExactDuration();
                        // read viewModel.isCancelled
                        viewModelIsCancelled = viewModel.isCancelled();
                        // read viewModel.status
                        viewModelStatus = viewModel.getStatus();
                        // read viewModel.date
                        viewModelDate = viewModel.getDate();
                        // read viewModel.time
                        viewModelTime = viewModel.getTime();
                        // read viewModel::onCancelClickListener
                        viewModelOnCancelClickListener = viewModel.getOnCancelClickListener();
                        // read viewModel::onToLocationClickListener
                        viewModelOnToLocationClickListener = viewModel.getOnToLocationClickListener();
                        // read viewModel::onFromLocationClickListener
                        viewModelOnFromLocationClickListener = viewModel.getOnFromLocationClickListener();
                        // read viewModel.hasExactDuration
                        viewModelHasDuration = viewModel.hasExactDuration();
                    }
                // 0x2000/0x1000 for isCancelled and 0x800/0x400 for hasExactDuration record the
                // branch taken, in the same way as for hasToLocation.
                if((dirtyFlags & 0x81L) != 0) {
                    if(viewModelIsCancelled) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x81L) != 0) {
                    if(viewModelHasDuration) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.isCancelled ? View.VISIBLE : View.GONE
                    viewModelIsCancelledViewVISIBLEViewGONE = ((viewModelIsCancelled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    viewModelHasDurationViewVISIBLEViewGONE = ((viewModelHasDuration) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x89 adds fromLocation (0x8); the slot is re-registered and the current string is
            // unwrapped, possibly null.
            if ((dirtyFlags & 0x89L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.fromLocation
                        fromLocationViewModel = viewModel.fromLocation;
                    }
                    updateRegistration(3, fromLocationViewModel);


                    if (fromLocationViewModel != null) {
                        // read viewModel.fromLocation.get()
                        fromLocationViewModelGet = fromLocationViewModel.get();
                    }
            }
            // 0x91 adds serviceRequest (0x10); the request is unwrapped here and passed to the
            // included price binding further down.
            if ((dirtyFlags & 0x91L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serviceRequest
                        serviceRequestViewModel = viewModel.serviceRequest;
                    }
                    updateRegistration(4, serviceRequestViewModel);


                    if (serviceRequestViewModel != null) {
                        // read viewModel.serviceRequest.get()
                        serviceRequestViewModelGet = serviceRequestViewModel.get();
                    }
            }
            // 0xe1 combines both coordinate bits, 0x20 and 0x40, so a change to either end reads
            // and re-registers both, because the estimate below takes the pair.
            if ((dirtyFlags & 0xe1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.fromCoordinates
                        fromCoordinatesViewModel = viewModel.fromCoordinates;
                        // read viewModel.toCoordinates
                        toCoordinatesViewModel = viewModel.toCoordinates;
                    }
                    updateRegistration(5, fromCoordinatesViewModel);
                    updateRegistration(6, toCoordinatesViewModel);


                    if (fromCoordinatesViewModel != null) {
                        // read viewModel.fromCoordinates.get()
                        fromCoordinatesViewModelGet = fromCoordinatesViewModel.get();
                    }


                    if (toCoordinatesViewModel != null) {
                        // read viewModel.toCoordinates.get()
                        toCoordinatesViewModelGet = toCoordinatesViewModel.get();
                    }
            }
        }
        // Each update block tests the same mask as the read section that produced its values, so a
        // view is written only when one of its inputs may have changed.
        if ((dirtyFlags & 0x81L) != 0) {

                // btnPrebook receives the model's cancel listener. A null listener removes any
                // listener set before.
                this.btnPrebook.setOnClickListener(viewModelOnCancelClickListener);
                this.fromLocationLayout.setOnClickListener(viewModelOnFromLocationClickListener);
                this.cancelledContainer.setVisibility(viewModelIsCancelledViewVISIBLEViewGONE);
                this.toLocationLayout.setOnClickListener(viewModelOnToLocationClickListener);
                this.exactDurationContainer.setVisibility(viewModelHasDurationViewVISIBLEViewGONE);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtPickDate, viewModelDate);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtPickTime, viewModelTime);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatus, viewModelStatus);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtTimeExact, viewModelDuration);
        }
        if ((dirtyFlags & 0x83L) != 0) {

                // The target container is GONE unless hasToLocation is true.
                this.toLocationLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelHasToLocatioViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x91L) != 0) {

                // The included binding receives the unwrapped ServiceRequest, which is null when
                // the model or the field holds none.
                this.priceTextview.setServiceRequest(serviceRequestViewModelGet);
        }
        if ((dirtyFlags & 0x85L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtDropoffLocation, androidxDatabindingViewDataBindingSafeUnboxToLocationViewModelGet);
        }
        if ((dirtyFlags & 0x89L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.txtPickupLocation, fromLocationViewModelGet);
        }
        if ((dirtyFlags & 0xe1L) != 0) {

                // Both coordinates, each possibly null, are passed to
                // RideEstimateViewModel.loadImage with the string "time", a null Integer and the
                // pattern HH:mm to fill txtTimeEstimate.
                be.draletor.viewmodel.RideEstimateViewModel.loadImage(this.txtTimeEstimate, fromCoordinatesViewModelGet, toCoordinatesViewModelGet, "time", (java.lang.Integer) null, "HH:mm");
        }
        // Runs after setServiceRequest so the price view's pass sees the value just set. It runs
        // on every pass, even when no local bit was set.
        priceTextview.executePendingBindings();
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivityPrebookEditBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Inflates activity_prebook_edit into the given parent through DataBindingUtil, using the
        // default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPrebookEditBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityPrebookEditBinding)android.databinding.DataBindingUtil.<ActivityPrebookEditBinding>inflate(inflater, be.draletor.R.layout.activity_prebook_edit, root, attachToRoot, bindingComponent);
    }
    public static ActivityPrebookEditBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPrebookEditBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent (null root, not attached) and hands the view to bind, which
        // checks the tag before building the binding.
        return bind(inflater.inflate(be.draletor.R.layout.activity_prebook_edit, null, false), bindingComponent);
    }
    public static ActivityPrebookEditBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPrebookEditBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries the tag layout/activity_prebook_edit_0. Any other tag,
        // or none, throws a RuntimeException before any view lookup.
        if (!"layout/activity_prebook_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPrebookEditBinding(bindingComponent, view);
    }
}
