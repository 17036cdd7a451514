/*
 * Binds a PriceEstimateTextViewModel to two PMUTextViews. Both views share one visibility taken
 * from hasEstimate; txtRideEstimate shows price and txtRideDiscount shows discountedPrice. Four
 * watched slots feed onFieldChange, which sets one dirty bit per source: 0x1 for the view model,
 * 0x2 for hasEstimate, 0x4 for price, 0x8 for discountedPrice and 0x10 for a full invalidation.
 * executeBindings tests each output against a mask built from its own bit plus 0x1 and 0x10. So a
 * price change rewrites only the estimate text, while a new view model or invalidateAll refreshes
 * everything.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.PriceEstimateTextViewModel;

public class ViewPriceEstimateTextviewBinding extends ViewDataBinding {
    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final LinearLayout boundView0;
    public final PMUTextView txtRideDiscount;
    public final PMUTextView txtRideEstimate;
    private PriceEstimateTextViewModel mViewModel;

    public ViewPriceEstimateTextviewBinding(DataBindingComponent bindingComponent, View root) {
        // There are 4 watched slots (view model, hasEstimate, price, discountedPrice). mapBindings
        // gets 3, the count of bound views: the root plus the two text views.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.txtRideDiscount = (be.draletor.framework.view.PMUTextView) bindings[1];
        this.txtRideDiscount.setTag(null);
        this.txtRideEstimate = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtRideEstimate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of every mask (0x1f, 0x13, 0x15, 0x19), so this single bit forces every
            // view to refresh.
            mDirtyFlags = 0x10L;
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
        switch(variableId) {
            // 31 is the viewModel variable id; other ids return false.
            case 31 :
                setViewModel((be.draletor.viewmodel.PriceEstimateTextViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(be.draletor.viewmodel.PriceEstimateTextViewModel ViewModel) {
        // Slot 0 watches the view model itself; slots 1 to 3 are registered inside executeBindings
        // as its fields are read.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is in every mask, so a new view model causes all three observables to be re-read
            // and re-registered.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.PriceEstimateTextViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls: 0 is the view model, 1 hasEstimate,
        // 2 price and 3 discountedPrice.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.PriceEstimateTextViewModel) object, fieldId);
            case 1 :
                return onChangeHasEstimateV((ObservableBoolean) object, fieldId);
            case 2 :
                // This cast is unchecked; it relies on slots 2 and 3 being registered only with
                // the price and discountedPrice fields in executeBindings.
                return onChangePriceViewMod((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeDiscountedPr((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PriceEstimateTextViewModel ViewModel, int fieldId) {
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
    private boolean onChangeHasEstimateV(ObservableBoolean hasEstimate, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x2 reaches only the 0x13 mask, so toggling hasEstimate changes visibility
                    // and leaves both texts untouched.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePriceViewMod(ObservableField<java.lang.String> price, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x4 reaches only the 0x15 mask, which covers the estimate text.
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDiscountedPr(ObservableField<java.lang.String> discountedPrice, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x8 reaches only the 0x19 mask, which covers the discount text.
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
            // Reading and clearing together under the lock lets changes made during this pass set
            // new bits for a later pass.
            mDirtyFlags = 0;
        }
        PriceEstimateTextViewModel viewModel = mViewModel;
        ObservableBoolean hasEstimate = null;
        int visibleNotVisibleField = 0;
        java.lang.String viewModelPriceViewMod = null;
        boolean hasEstimateGet = false;
        java.lang.String viewModelDiscountedPr = null;
        ObservableField<java.lang.String> viewModelPrice = null;
        ObservableField<java.lang.String> viewModelDiscountedPrice = null;

        // This outer check covers every bit; each inner block then narrows to the sources of one
        // output.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 means hasEstimate, the view model or a full invalidation. For example, when
            // only price changed (0x4), 0x4 & 0x13 = 0, so hasEstimate is neither read nor
            // re-registered here.
            if ((dirtyFlags & 0x13L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.hasEstimate
                        hasEstimate = viewModel.hasEstimate;
                    }
                    // Re-registering on each read means a replaced hasEstimate instance is watched
                    // from now on.
                    updateRegistration(1, hasEstimate);


                    if (hasEstimate != null) {
                        // read viewModel.hasEstimate.get()
                        hasEstimateGet = hasEstimate.get();
                    }
                if((dirtyFlags & 0x13L) != 0) {
                    if(hasEstimateGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read visibleNotVisibleField = hasEstimateGet ? View.VISIBLE : View.GONE
                    visibleNotVisibleField = ((hasEstimateGet) ? (View.VISIBLE) : (View.GONE));
            }
            // 0x15 means price, the view model or a full invalidation.
            if ((dirtyFlags & 0x15L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.price
                        viewModelPrice = viewModel.price;
                    }
                    updateRegistration(2, viewModelPrice);


                    // With no view model or no price field, the estimate text becomes null.
                    if (viewModelPrice != null) {
                        // read viewModel.price.get()
                        viewModelPriceViewMod = viewModelPrice.get();
                    }
            }
            // 0x19 means discountedPrice, the view model or a full invalidation.
            if ((dirtyFlags & 0x19L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.discountedPrice
                        viewModelDiscountedPrice = viewModel.discountedPrice;
                    }
                    // Slot 3 follows whichever discountedPrice instance the view model holds now.
                    updateRegistration(3, viewModelDiscountedPrice);


                    if (viewModelDiscountedPrice != null) {
                        // read viewModel.discountedPrice.get()
                        viewModelDiscountedPr = viewModelDiscountedPrice.get();
                    }
            }
        }
        // Both views get the same value: hasEstimate true gives VISIBLE; false or missing gives
        // GONE for the estimate and the discount together.
        if ((dirtyFlags & 0x13L) != 0) {

            this.txtRideDiscount.setVisibility(visibleNotVisibleField);
            this.txtRideEstimate.setVisibility(visibleNotVisibleField);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The adapter sets the text only when it differs from what the view already shows.
            TextViewBindingAdapter.setText(this.txtRideDiscount, viewModelDiscountedPr);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.txtRideEstimate, viewModelPriceViewMod);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): hasEstimate
        flag 2 (0x4L): price
        flag 3 (0x8L): discountedPrice
        flag 4 (0x10L): null
    flag mapping end*/

    public static ViewPriceEstimateTextviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewPriceEstimateTextviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates view_price_estimate_textview and creates this binding,
        // attaching it to root only when attachToRoot is true.
        return (ViewPriceEstimateTextviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_price_estimate_textview, root, attachToRoot, bindingComponent);
    }
    public static ViewPriceEstimateTextviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewPriceEstimateTextviewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and checks the root tag through bind.
        return bind(inflater.inflate(R.layout.view_price_estimate_textview, null, false), bindingComponent);
    }
    public static ViewPriceEstimateTextviewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewPriceEstimateTextviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without this layout's tag throws a RuntimeException instead of being bound.
        if (!"layout/view_price_estimate_textview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewPriceEstimateTextviewBinding(bindingComponent, view);
    }
}
