/*
 * Connects the activity_prebook_confirm layout to a PrebookConfirmViewModel and forwards parts of
 * it to three included layouts: local service, service request remarks and price text. Four slots
 * are observed: the view model, its local service view model, the included local service binding
 * and its remarks view model. Their change callbacks set bits in mDirtyFlags. executeBindings
 * copies and clears those bits under the lock, re-reads only the pieces whose masks match, passes
 * them to the included bindings and then flushes each included binding. Instances come from the
 * static inflate and bind methods.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.framework.view.PMUTextView;
import be.draletor.model.api.ServiceRequest;
import be.draletor.view.client.LocationPickerView;
import be.draletor.view.client.PromoCodeView;
import be.draletor.view.client.UserPaymentOptionSingleView;
import be.draletor.viewmodel.LocalServiceViewModel;
import be.draletor.viewmodel.PrebookConfirmViewModel;
import be.draletor.viewmodel.ServiceRequestRemarksViewModel;

public class ActivityPrebookConfirmBinding extends ViewDataBinding {
    /**
     * Tells mapBindings which container hosts each included layout: slot 1 holds local service at
     * 4, slot 2 holds remarks at 5 and slot 3 holds price text at 6.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Resource id to slot table for views without binding expressions, slots 7 to 19.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout btnPickDate;
    public final LinearLayout btnPickTime;
    public final PMUButton btnPrebook;
    public final FrameLayout containerMap;
    public final CoordinatorLayout mainOverlayContainer;
    private final RelativeLayout mboundView1;
    private final LinearLayout mboundView2;
    private final FrameLayout mboundView3;
    /**
     * Bits: 1 view model, 2 local service view model, 4 included local service binding, 8 remarks
     * view model, 16 field 21 of the view model, 32 full invalidation.
     */
    private long mDirtyFlags;
    private PrebookConfirmViewModel mViewModel;
    public final ImageView selector;
    public final PMUTextView txtPickDate;
    public final PMUTextView txtPickTime;
    public final View uiToolbarContainer;
    public final FrameLayout viewBottomSheet;
    public final LocationPickerView viewDropoffLocation;
    public final ViewLocalServiceBinding viewLocalService;
    public final UserPaymentOptionSingleView viewPaymentSelector;
    public final LocationPickerView viewPickupLocation;
    public final PromoCodeView viewPromocode;
    public final RelativeLayout viewSelectorContent;
    /**
     * Bindings of the included price text and remarks layouts; they are private and driven only
     * from executeBindings and invalidateAll.
     */
    private final ViewPriceTextviewBinding mboundView31;
    private final ViewServiceRequestRemarksBinding mboundView41;

    public ActivityPrebookConfirmBinding(DataBindingComponent bindingComponent, View root) {
        // Four observed slots, matching localFieldId 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4);
        this.mDirtyFlags = -1;
        // Returns 20 slots, indexed as in the static tables.
        Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.btnPickDate = (LinearLayout) bindings[13];
        this.btnPickTime = (LinearLayout) bindings[15];
        this.btnPrebook = (PMUButton) bindings[19];
        this.containerMap = (FrameLayout) bindings[7];
        // Slot 0 is also assigned to uiToolbarContainer below, so both names refer to the same
        // CoordinatorLayout root.
        this.mainOverlayContainer = (CoordinatorLayout) bindings[0];
        this.mainOverlayContainer.setTag((Object) null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag((Object) null);
        // The included bindings at slots 6 and 5 sit inside mboundView3 and mboundView2
        // respectively.
        this.mboundView31 = (ViewPriceTextviewBinding) bindings[6];
        this.mboundView3 = (FrameLayout) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView41 = (ViewServiceRequestRemarksBinding) bindings[5];
        this.selector = (ImageView) bindings[12];
        this.txtPickDate = (PMUTextView) bindings[14];
        this.txtPickTime = (PMUTextView) bindings[16];
        this.uiToolbarContainer = (View) bindings[0];
        this.uiToolbarContainer.setTag((Object) null);
        this.viewBottomSheet = (FrameLayout) bindings[10];
        this.viewDropoffLocation = (LocationPickerView) bindings[9];
        this.viewLocalService = (ViewLocalServiceBinding) bindings[4];
        this.viewPaymentSelector = (UserPaymentOptionSingleView) bindings[17];
        this.viewPickupLocation = (LocationPickerView) bindings[8];
        this.viewPromocode = (PromoCodeView) bindings[18];
        this.viewSelectorContent = (RelativeLayout) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 32, which every mask in executeBindings (59, 35, 49, 41) contains, so the next pass
     * re-reads all three pieces; the three included bindings are invalidated as well.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32;
        }
        this.viewLocalService.invalidateAll();
        this.mboundView41.invalidateAll();
        this.mboundView31.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding or any of the three included bindings still has queued work; the checks
     * stop at the first true.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.viewLocalService.hasPendingBindings() || this.mboundView41.hasPendingBindings() || this.mboundView31.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only variable id 31, cast to the view model; other ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 31:
                setViewModel((PrebookConfirmViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(PrebookConfirmViewModel ViewModel) {
        // Observes the view model in slot 0. Bit 1 and the rebind below cause every piece derived
        // from it to be re-read.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public PrebookConfirmViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((PrebookConfirmViewModel) object, fieldId);
            case 1:
                return onChangeLocalService((LocalServiceViewModel) object, fieldId);
            case 2:
                return onChangeViewLocalSer((ViewLocalServiceBinding) object, fieldId);
            case 3:
                return onChangeRemarksViewM((ServiceRequestRemarksViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 sets bit 1, refreshing everything derived from the view model. Field id 21 sets
     * bit 16, which only masks 59 and 49 contain, so just serviceRequest is re-read and passed to
     * the price text binding. Other ids return false.
     */
    private boolean onChangeViewModel(PrebookConfirmViewModel PrebookConfirmViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 21:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Bit 2 lies in masks 59 and 35, so a change here fetches the local service view model again
     * and passes it to viewLocalService.
     */
    private boolean onChangeLocalService(LocalServiceViewModel LocalServiceViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Bit 4 is in none of the masks, so the pass only flushes the included bindings.
     */
    private boolean onChangeViewLocalSer(ViewLocalServiceBinding viewLocalServiceBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Bit 8 lies in masks 59 and 41, so the remarks view model is fetched again, re-registered and
     * set on the remarks binding.
     */
    private boolean onChangeRemarksViewM(ServiceRequestRemarksViewModel ServiceRequestRemarksViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Mask 59 (bits 1, 2, 8, 16, 32) gates every read from the view model. Inside it, 35 covers
     * the local service view model, 49 serviceRequest and 41 the remarks view model. Example: bit
     * 16 alone gives 49 & 16 = 16, while 35 & 16 and 41 & 16 are 0, so only setServiceRequest runs
     * before the flushes.
     */
    protected void executeBindings() {
        LocalServiceViewModel localServiceViewModel = null;
        ServiceRequestRemarksViewModel serviceRequestRemarksViewModel = null;
        long dirtyFlags = 0;
        ServiceRequest serviceRequest = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PrebookConfirmViewModel viewModel = this.mViewModel;
        if ((59 & dirtyFlags) != 0) {
            if ((35 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    localServiceViewModel = viewModel.getLocalServiceViewModel();
                }
                // Registering in slot 1 (null when there is no view model) lets later changes of
                // the local service view model reach onChangeLocalService.
                updateRegistration(1, localServiceViewModel);
            }
            if ((49 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // serviceRequest is read as a plain field and is not registered for
                    // observation; its updates reach this binding only through field 21 on the
                    // view model.
                    serviceRequest = viewModel.serviceRequest;
                }
            }
            if ((41 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    serviceRequestRemarksViewModel = viewModel.getRemarksViewModel();
                }
                updateRegistration(3, serviceRequestRemarksViewModel);
            }
        }
        // A setter runs only when its mask matched, so an included binding whose input did not
        // change keeps its value.
        if ((41 & dirtyFlags) != 0) {
            this.mboundView41.setViewModel(serviceRequestRemarksViewModel);
        }
        if ((49 & dirtyFlags) != 0) {
            this.mboundView31.setServiceRequest(serviceRequest);
        }
        if ((35 & dirtyFlags) != 0) {
            this.viewLocalService.setLocalService(localServiceViewModel);
        }
        // Each included binding is flushed on every pass regardless of the bits, so its own
        // pending changes apply now.
        this.viewLocalService.executePendingBindings();
        this.mboundView41.executePendingBindings();
        this.mboundView31.executePendingBindings();
    }

    public static ActivityPrebookConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPrebookConfirmBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityPrebookConfirmBinding) DataBindingUtil.inflate(inflater, R.layout.activity_prebook_confirm, root, attachToRoot, bindingComponent);
    }

    public static ActivityPrebookConfirmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached from any parent and checks the root tag through bind.
     */
    public static ActivityPrebookConfirmBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_prebook_confirm, null, false), bindingComponent);
    }

    public static ActivityPrebookConfirmBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged layout/activity_prebook_confirm_0 is accepted; any other tag, null
     * included, raises RuntimeException.
     */
    public static ActivityPrebookConfirmBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_prebook_confirm_0".equals(view.getTag())) {
            return new ActivityPrebookConfirmBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Registers the three includes by container slot before the id table is filled. The
        // included binding slots 4 to 6 sit below the id-only slots 7 to 19, matching the
        // constructor's casts.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(21);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(2, new String[]{"view_service_request_remarks"}, new int[]{5}, new int[]{R.layout.view_service_request_remarks});
        sIncludes.setIncludes(3, new String[]{"view_price_textview"}, new int[]{6}, new int[]{R.layout.view_price_textview});
        sIncludes.setIncludes(1, new String[]{"view_local_service"}, new int[]{4}, new int[]{R.layout.view_local_service});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.container_map, 7);
        sViewsWithIds.put(R.id.view_pickup_location, 8);
        sViewsWithIds.put(R.id.view_dropoff_location, 9);
        sViewsWithIds.put(R.id.view_bottom_sheet, 10);
        sViewsWithIds.put(R.id.view_selector_content, 11);
        sViewsWithIds.put(R.id.selector, 12);
        sViewsWithIds.put(R.id.btn_pick_date, 13);
        sViewsWithIds.put(R.id.txt_pick_date, 14);
        sViewsWithIds.put(R.id.btn_pick_time, 15);
        sViewsWithIds.put(R.id.txt_pick_time, 16);
        sViewsWithIds.put(R.id.view_payment_selector, 17);
        sViewsWithIds.put(R.id.view_promocode, 18);
        sViewsWithIds.put(R.id.btn_prebook, 19);
    }
}
