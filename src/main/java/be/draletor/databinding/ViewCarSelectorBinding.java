/*
 * Binds the view_car_selector layout to a CarViewModel: the order-now and pre-book buttons get
 * their click listeners and labels from it, and an included remarks layout gets its remarks view
 * model. setCarViewModel stores the model, observes it in slot 2 and sets dirty bit 0x4.
 * executeBindings then reads only the parts whose bits are set, re-registers the nested
 * observables (remarks in slot 0, the two label fields in slots 1 and 3) and pushes the values
 * onto the views. Changes those observables report come back through onFieldChange as dirty bits
 * for the next pass. The included remarks binding is invalidated, checked for pending work and
 * executed together with this one.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.draletor.BR;
import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.framework.view.PMUTextView;
import be.draletor.view.client.PromoCodeView;
import be.draletor.view.client.ServiceTypeInfoView;
import be.draletor.view.client.UserPaymentOptionSingleView;
import be.draletor.viewmodel.CarViewModel;
import be.draletor.viewmodel.ServiceRequestRemarksViewModel;

import com.balysv.materialripple.MaterialRippleLayout;

public class ViewCarSelectorBinding extends ViewDataBinding  {

    /**
     * Include table for a 19-slot binding: the container at slot 1 holds
     * view_service_request_remarks, whose binding goes in slot 4.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"view_service_request_remarks"},
            new int[] {4},
            new int[] {be.draletor.R.layout.view_service_request_remarks});
        // Slots 5 to 18 are views found by id; slots 0 to 4 (root, remarks container, both buttons
        // and the include) are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_full_selector, 5);
        sViewsWithIds.put(R.id.view_selector_content, 6);
        sViewsWithIds.put(R.id.selector, 7);
        sViewsWithIds.put(R.id.view_service_types, 8);
        sViewsWithIds.put(R.id.view_content, 9);
        sViewsWithIds.put(R.id.view_car_card, 10);
        sViewsWithIds.put(R.id.view_service_info, 11);
        sViewsWithIds.put(R.id.view_payment_selector, 12);
        sViewsWithIds.put(R.id.view_promocode, 13);
        sViewsWithIds.put(R.id.view_promo_page, 14);
        sViewsWithIds.put(R.id.txt_promo_text, 15);
        sViewsWithIds.put(R.id.view_bottom_buttons, 16);
        sViewsWithIds.put(R.id.holder_order_btn, 17);
        sViewsWithIds.put(R.id.holder_schedule_btn, 18);
    }
    // views
    public final PMUButton mainOverlayCallcabBtn;
    public final PMUButton mainOverlayScheduleBtn;
    private final LinearLayout mboundView1;
    /**
     * Binding of the included remarks layout; invalidation, pending checks and execution are
     * forwarded to it from this binding.
     */
    private final ViewServiceRequestRemarksBinding mboundView11;
    public final ImageView selector;
    public final PMUTextView txtPromoText;
    public final LinearLayout viewBottomButtons;
    public final LinearLayout viewCarCard;
    public final FrameLayout viewContent;
    public final RelativeLayout viewFullSelector;
    public final RelativeLayout viewMainHolder;
    public final UserPaymentOptionSingleView viewPaymentSelector;
    public final FrameLayout viewPromoPage;
    public final PromoCodeView viewPromocode;
    public final RelativeLayout viewSelectorContent;
    public final ServiceTypeInfoView viewServiceInfo;
    public final LinearLayout viewServiceTypes;
    public final MaterialRippleLayout holderOrderBtn;
    public final MaterialRippleLayout holderScheduleBtn;
    // variables
    private CarViewModel mCarViewModel;

    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * 0x10.
     */
    private long mDirtyFlags = -1L;

    public ViewCarSelectorBinding(DataBindingComponent bindingComponent, View root) {
        // 4 observer slots, numbered as in onFieldChange: 0 remarks view model, 1 order-now label,
        // 2 car view model, 3 pre-book label.
        super(bindingComponent, root, 4);
        // 19 slots: the root, 14 views found by id, the remarks container, both buttons and the
        // include.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.mainOverlayCallcabBtn = (PMUButton) bindings[2];
        // Tags on bound views were only needed while mapping, so they are cleared.
        this.mainOverlayCallcabBtn.setTag(null);
        this.mainOverlayScheduleBtn = (PMUButton) bindings[3];
        this.mainOverlayScheduleBtn.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (ViewServiceRequestRemarksBinding) bindings[4];
        this.selector = (ImageView) bindings[7];
        this.txtPromoText = (PMUTextView) bindings[15];
        this.viewBottomButtons = (LinearLayout) bindings[16];
        this.viewCarCard = (LinearLayout) bindings[10];
        this.viewContent = (FrameLayout) bindings[9];
        this.viewFullSelector = (RelativeLayout) bindings[5];
        this.viewMainHolder = (RelativeLayout) bindings[0];
        this.viewMainHolder.setTag(null);
        this.viewPaymentSelector = (UserPaymentOptionSingleView) bindings[12];
        this.viewPromoPage = (FrameLayout) bindings[14];
        this.viewPromocode = (PromoCodeView) bindings[13];
        this.viewSelectorContent = (RelativeLayout) bindings[6];
        this.viewServiceInfo = (ServiceTypeInfoView) bindings[11];
        this.viewServiceTypes = (LinearLayout) bindings[8];
        this.holderOrderBtn = (MaterialRippleLayout) bindings[17];
        this.holderScheduleBtn = (MaterialRippleLayout) bindings[18];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the catch-all bit, and every mask tested in executeBindings includes it,
                // so the first pass reads and applies all values.
                mDirtyFlags = 0x10L;
        }
        // The included binding keeps its own flags, so it is invalidated separately.
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included remarks binding also counts as pending here.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.carViewModel :
                setCarViewModel((CarViewModel) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setCarViewModel(CarViewModel CarViewModel) {
        // Registering first moves observer slot 2 to the new model, so change events from a
        // replaced model no longer mark this binding dirty.
        updateRegistration(2, CarViewModel);
        this.mCarViewModel = CarViewModel;
        synchronized(this) {
            // Bit 0x4 is in every mask tested in executeBindings, so a new model refreshes the
            // listeners, both labels and the remarks model.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that its carViewModel property changed.
        notifyPropertyChanged(BR.carViewModel);
        // Schedules executeBindings instead of running it at once, so several setter calls can
        // share one pass.
        super.requestRebind();
    }
    public CarViewModel getCarViewModel() {
        return mCarViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls; a true result marks the binding for a
        // rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeRemarksViewModel((ServiceRequestRemarksViewModel) object, fieldId);
            case 1 :
                return onChangeOrderNowLabel((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeCarViewModel((CarViewModel) object, fieldId);
            case 3 :
                return onChangePreBookLabel((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRemarksViewModel(ServiceRequestRemarksViewModel RemarksViewModel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change sets 0x1, which leads the next pass to hand the remarks
            // model to the include again.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeOrderNowLabel(ObservableField<String> OrderNowLabel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change, such as a set on the field, raises 0x2, so the next pass
            // re-reads the order-now text.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCarViewModel(CarViewModel CarViewModel, int fieldId) {
        switch (fieldId) {
            // Bit 0x4 is the same bit setCarViewModel raises, so a whole-object change refreshes
            // everything read from the model.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePreBookLabel(ObservableField<String> PreBookLabel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change raises 0x8, so the next pass re-reads the pre-book text.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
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
            mDirtyFlags = 0;
        }
        ServiceRequestRemarksViewModel carViewModelRemarksViewModel = null;
        String carViewModelOrderNowLabelGet = null;
        View.OnClickListener carViewModelPrebookAndroidViewViewOnClickListener = null;
        ObservableField<String> carViewModelOrderNowLabel = null;
        CarViewModel carViewModel = mCarViewModel;
        String carViewModelPreBookLabelGet = null;
        ObservableField<String> carViewModelPreBookLabel = null;
        View.OnClickListener carViewModelOrderNowAndroidViewViewOnClickListener = null;

        // 0x1f covers all five bits; with none set, nothing is read or applied.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Example: after only setCarViewModel, dirtyFlags is 0x4, and 0x4 & 0x14 is nonzero,
            // so both listeners are read; after only an order-now label change it is 0x2, so just
            // the 0x16 block runs and the listeners stay as they are.
            if ((dirtyFlags & 0x14L) != 0) {
                if (carViewModel != null) {
                    // read carViewModel.prebook
                    carViewModelPrebookAndroidViewViewOnClickListener = carViewModel.getPrebook();
                    // read carViewModel.orderNow
                    carViewModelOrderNowAndroidViewViewOnClickListener = carViewModel.getOrderNow();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (carViewModel != null) {
                    // read carViewModel.remarksViewModel
                    carViewModelRemarksViewModel = carViewModel.getRemarksViewModel();
                }
                // Registering even a null value drops any earlier registration in slot 0.
                updateRegistration(0, carViewModelRemarksViewModel);
            }
            if ((dirtyFlags & 0x16L) != 0) {
                if (carViewModel != null) {
                    // read carViewModel.orderNowLabel
                    carViewModelOrderNowLabel = carViewModel.orderNowLabel;
                }
                // The label field itself is watched in slot 1, so a later change to it raises 0x2
                // through onChangeOrderNowLabel.
                updateRegistration(1, carViewModelOrderNowLabel);

                // A null field leaves the text null, and the button is given null text.
                if (carViewModelOrderNowLabel != null) {
                    // read carViewModel.orderNowLabel.get()
                    carViewModelOrderNowLabelGet = carViewModelOrderNowLabel.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (carViewModel != null) {
                    // read carViewModel.preBookLabel
                    carViewModelPreBookLabel = carViewModel.preBookLabel;
                }
                // The pre-book field is watched in slot 3, and a change to it raises 0x8 through
                // onChangePreBookLabel.
                updateRegistration(3, carViewModelPreBookLabel);

                if (carViewModelPreBookLabel != null) {
                    // read carViewModel.preBookLabel.get()
                    carViewModelPreBookLabelGet = carViewModelPreBookLabel.get();
                }
            }
        }
        // Both listeners share the 0x4 and 0x10 bits, so they are applied together; a null model
        // sets both to null.
        if ((dirtyFlags & 0x14L) != 0) {
                this.mainOverlayCallcabBtn.setOnClickListener(carViewModelOrderNowAndroidViewViewOnClickListener);
                this.mainOverlayScheduleBtn.setOnClickListener(carViewModelPrebookAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // Mask 0x16 matches the bits under which the order-now text was read above, so the
            // value is never a stale null.
            TextViewBindingAdapter.setText(this.mainOverlayCallcabBtn, carViewModelOrderNowLabelGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.mainOverlayScheduleBtn, carViewModelPreBookLabelGet);
        }
        // Mask 0x15 matches the read above; a null model passes null to the include.
        if ((dirtyFlags & 0x15L) != 0) {
                this.mboundView11.setViewModel(carViewModelRemarksViewModel);
        }
        // Runs the included binding's pending work in the same pass, after its view model was set
        // above.
        mboundView11.executePendingBindings();
    }
    public static ViewCarSelectorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCarSelectorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewCarSelectorBinding)DataBindingUtil.<ViewCarSelectorBinding>inflate(inflater, be.draletor.R.layout.view_car_selector, root, attachToRoot, bindingComponent);
    }
    public static ViewCarSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCarSelectorBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(be.draletor.R.layout.view_car_selector, null, false), bindingComponent);
    }
    public static ViewCarSelectorBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCarSelectorBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's root tag before the constructor's casts
        // could fail.
        if (!"layout/view_car_selector_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCarSelectorBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): carViewModel.remarksViewModel
        flag 1 (0x2L): carViewModel.orderNowLabel
        flag 2 (0x4L): carViewModel
        flag 3 (0x8L): carViewModel.preBookLabel
        flag 4 (0x10L): null
    flag mapping end*/
}
