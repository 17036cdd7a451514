/*
 * Binds a title string and a pricing view model onto a card of eight views: a title text, three
 * value texts, and the three containers that show or hide them. Each setter stores its value, sets
 * a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * and only touches the views whose inputs changed. Bit 0x1 marks the view model, 0x2 the title and
 * 0x4 a full refresh, so mask 0x5 selects the view-model work and mask 0x6 the title work. The
 * static inflate and bind methods build an instance over the inflated layout.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.ServiceLocationPricingViewModel;

/**
 * Holds the layout's views plus the two bound inputs; every view field is assigned once in the
 * constructor from the mapBindings array by index.
 */
public class ViewServiceLocationPriceBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final CardView cardView;
    @NonNull
    private final PMUTextView titleView;
    @NonNull
    private final LinearLayout minimumChargeContainer;
    @NonNull
    private final PMUTextView minimumChargeView;
    @NonNull
    private final LinearLayout cutoffContainer;
    @NonNull
    private final PMUTextView cutoffView;
    @NonNull
    private final LinearLayout feeContainer;
    @NonNull
    private final PMUTextView feeView;

    private ServiceLocationPricingViewModel mViewModel;
    private String mTitle;
    /**
     * Pending-change bits, read and written under synchronized(this). It starts with every bit
     * set, but the constructor's invalidateAll call replaces that with 0x4 before any binding
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ViewServiceLocationPriceBinding(@NonNull DataBindingComponent dataBindingComponent,
                                           @NonNull View root) {
        super(dataBindingComponent, root, 1);
        // Walks the root view tree and returns the 8 tagged views in index order; the casts for
        // indices 0 to 7 below assume that order and fail with ClassCastException if a view has
        // another type.
        final Object[] bindings = mapBindings(dataBindingComponent, root, 8,
                sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        // Each tag is cleared right after its view is looked up, so no binding marker stays on the
        // views.
        this.cardView.setTag(null);
        this.titleView = (PMUTextView) bindings[1];
        this.titleView.setTag(null);
        this.minimumChargeContainer = (LinearLayout) bindings[2];
        this.minimumChargeContainer.setTag(null);
        this.minimumChargeView = (PMUTextView) bindings[3];
        this.minimumChargeView.setTag(null);
        this.cutoffContainer = (LinearLayout) bindings[4];
        this.cutoffContainer.setTag(null);
        this.cutoffView = (PMUTextView) bindings[5];
        this.cutoffView.setTag(null);
        this.feeContainer = (LinearLayout) bindings[6];
        this.feeContainer.setTag(null);
        this.feeView = (PMUTextView) bindings[7];
        this.feeView.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        // Queues the first full bind, so all views are filled even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites instead of OR-ing: any pending 0x1 or 0x2 bit is dropped, because 0x4 alone
        // already passes both the 0x5 and the 0x6 masks in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-refresh bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by id: 31 is the id setViewModel reports and 25 the id setTitle
        // reports. Any other id returns false and stores nothing. An object of the wrong type for
        // a known id fails the cast with ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case 31 :
                setViewModel((ServiceLocationPricingViewModel) variable);
                break;
            case 25 :
                setTitle((String) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ServiceLocationPricingViewModel ViewModel) {
        // Registers slot 0 as a listener on the new view model, replacing any earlier registration
        // in that slot, so its change events reach onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Nullable
    public ServiceLocationPricingViewModel getViewModel() {
        return mViewModel;
    }
    public void setTitle(@Nullable String Title) {
        // A String cannot be observed, so no registration is made. Only bit 0x2 is set, which
        // later refreshes the title view alone and skips the view-model getters.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the slot set up by updateRegistration in setViewModel; any other slot
        // returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ServiceLocationPricingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ServiceLocationPricingViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the view model dirty and returns true; a change reported for any
        // other property id returns false, so no rebind follows.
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
        // Snapshots the pending bits and clears them under one lock, so a setter that runs during
        // this pass sets fresh bits for the next pass and its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCancellationFee = null;
        boolean viewModelHasMinimumCharge = false;
        java.lang.String viewModelCancellationCutoff = null;
        boolean viewModelHasCancellationCutoff = false;
        java.lang.String viewModelMinimumCharge = null;
        int viewModelMinimumChargeViewVISIBLEViewGONE = 0;
        int viewModelCutoffContainerVISIBLEViewGONE = 0;
        int viewModeFeeContainerVISIBLEViewGONE = 0;
        boolean viewModelHasCancellationFee = false;
        // Inputs are copied to locals once, so the whole pass works on one title and one view
        // model.
        java.lang.String title = mTitle;
        ServiceLocationPricingViewModel viewModel = mViewModel;

        // The view model is read only when bit 0x1 or the full-refresh bit 0x4 is set; a
        // title-only change (0x2) makes none of these getter calls.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null view model, all three strings stay null and all three flags stay
                // false, so every container below ends up GONE and the texts are set to null.
                if (viewModel != null) {
                    // read viewModel.cancellationFee
                    viewModelCancellationFee = viewModel.getCancellationFee();
                    // read viewModel.hasMinimumCharge
                    viewModelHasMinimumCharge = viewModel.hasMinimumCharge();
                    // read viewModel.cancellationCutoff
                    viewModelCancellationCutoff = viewModel.getCancellationCutoff();
                    // read viewModel.hasCancellationCutoff
                    viewModelHasCancellationCutoff = viewModel.hasCancellationCutoff();
                    // read viewModel.minimumCharge
                    viewModelMinimumCharge = viewModel.getMinimumCharge();
                    // read viewModel.hasCancellationFee
                    viewModelHasCancellationFee = viewModel.hasCancellationFee();
                }
        if((dirtyFlags & 0x5L) != 0) {
            if(viewModelHasMinimumCharge) {
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }
        }
        if((dirtyFlags & 0x5L) != 0) {
            if(viewModelHasCancellationCutoff) {
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x8L;
            }
        }
        if((dirtyFlags & 0x5L) != 0) {
            if(viewModelHasCancellationFee) {
                dirtyFlags |= 0x100L;
            } else {
                dirtyFlags |= 0x80L;
            }
        }


                // read viewModel.hasMinimumCharge ? View.VISIBLE : View.GONE
                viewModelMinimumChargeViewVISIBLEViewGONE = viewModelHasMinimumCharge ? View.VISIBLE : View.GONE;
                // read viewModel.hasCancellationCutoff ? View.VISIBLE : View.GONE
                viewModelCutoffContainerVISIBLEViewGONE = viewModelHasCancellationCutoff ? View.VISIBLE : View.GONE;
                // read viewModel.hasCancellationFee ? View.VISIBLE : View.GONE
                viewModeFeeContainerVISIBLEViewGONE = viewModelHasCancellationFee ? View.VISIBLE : View.GONE;
        }
        // The title view is refreshed on a title change (0x2) or a full refresh (0x4), whatever
        // the state of the view model.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Example: hasMinimumCharge true and the other two flags false gives a VISIBLE
            // minimum-charge container and GONE cutoff and fee containers. All three texts are
            // still written, even into hidden rows.
            this.minimumChargeContainer.setVisibility(viewModelMinimumChargeViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.minimumChargeView, viewModelMinimumCharge);
            this.cutoffContainer.setVisibility(viewModelCutoffContainerVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.cutoffView, viewModelCancellationCutoff);
            this.feeContainer.setVisibility(viewModeFeeContainerVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.feeView, viewModelCancellationFee);
        }
    }

    @NonNull
    public static ViewServiceLocationPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewServiceLocationPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, attaches it only when attachToRoot is
        // true, and returns the binding for it.
        return DataBindingUtil.<ViewServiceLocationPriceBinding>inflate(inflater, R.layout.view_service_location_price, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewServiceLocationPriceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewServiceLocationPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root tag
        // check below applies.
        return bind(inflater.inflate(R.layout.view_service_location_price, null, false), bindingComponent);
    }
    @NonNull
    public static ViewServiceLocationPriceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewServiceLocationPriceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag; any other tag, including null, throws a
        // RuntimeException whose message shows the actual tag.
        if (!"layout/view_service_location_price_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewServiceLocationPriceBinding(bindingComponent, view);
    }
}
