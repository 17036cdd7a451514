/*
 * Binds a PromoCodeViewModel onto a promo-code button: a click listener on the inner layout, the
 * promo code text, and a discount text whose visibility follows a boolean. The view model and
 * three of its observables each hold a registration slot, and each change callback only sets its
 * own bit in mDirtyFlags under the object's lock. executeBindings takes a snapshot of those bits.
 * It re-reads only the values whose own bit, the view-model bit or the full-refresh bit is set,
 * re-registers the observables it read, and then updates just the matching views. The static
 * inflate and bind methods create instances, and the constructor leaves a full refresh pending.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;

public class ViewPromocodeBinding extends android.databinding.ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final android.widget.LinearLayout btnPickPromocode;
    private final com.balysv.materialripple.MaterialRippleLayout mboundView0;
    public final be.draletor.framework.view.PMUTextView txtDiscount;
    public final be.draletor.framework.view.PMUTextView txtPickPromocode;
    private be.draletor.viewmodel.PromoCodeViewModel mViewModel;
    /**
     * Starts at -1 so that a new binding reports pending work at once; the constructor's
     * invalidateAll then sets it to 0x10.
     */
    private long mDirtyFlags = -1;

    public ViewPromocodeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four observable slots: slot 0 for the view model, and slots 1 to 3 for hasDiscount,
        // discount and promoCode, matching the cases in onFieldChange.
        super(bindingComponent, root, 4);
        // Indices follow the layout tags: 0 is the root ripple, 1 the button, 2 the promo code
        // text and 3 the discount text.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnPickPromocode = (android.widget.LinearLayout) bindings[1];
        this.btnPickPromocode.setTag(null);
        this.mboundView0 = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtDiscount = (be.draletor.framework.view.PMUTextView) bindings[3];
        this.txtDiscount.setTag(null);
        this.txtPickPromocode = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtPickPromocode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit, which every mask in executeBindings includes, so
                // all four view updates run on the next pass.
                mDirtyFlags = 0x10L;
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
            // Only id 31 is accepted; any other id returns false and stores nothing.
            case 31 :
                setViewModel((be.draletor.viewmodel.PromoCodeViewModel) variable);
                break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }
    
    
    public void setViewModel( be.draletor.viewmodel.PromoCodeViewModel viewModel) {
        // Registering slot 0 first makes the old view model stop reporting to this binding, and
        // the new one, or null which leaves the slot empty, takes its place.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.PromoCodeViewModel getViewModel() {
        return mViewModel;
    }
    

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int mFieldId) {
        switch(mLocalFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.PromoCodeViewModel) object, mFieldId);
            case 1 :
                return onChangeViewModelHasDiscount((android.databinding.ObservableBoolean) object, mFieldId);
            case 2 :
                return onChangeViewModelDiscount((android.databinding.ObservableField<String>) object, mFieldId);
            case 3 :
                return onChangeViewModelPromoCode((android.databinding.ObservableField<String>) object, mFieldId);
        }
        return false;
    }
    /**
     * Only a notification with field id 0 marks the view model dirty; any other id returns false,
     * and no rebind follows.
     */
    private boolean onChangeViewModel(be.draletor.viewmodel.PromoCodeViewModel ViewModel, int fieldId) {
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
    /**
     * The three observables follow the same rule, each with its own bit: hasDiscount 0x2, discount
     * 0x4 and promoCode 0x8.
     */
    private boolean onChangeViewModelHasDiscount(android.databinding.ObservableBoolean ViewModelHasDiscount, int fieldId) {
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
    private boolean onChangeViewModelDiscount(android.databinding.ObservableField<String> ViewModelDiscount, int fieldId) {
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
    private boolean onChangeViewModelPromoCode(android.databinding.ObservableField<String> ViewModelPromoCode, int fieldId) {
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

    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the lock, so changes that arrive during this
        // pass set bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.viewmodel.PromoCodeViewModel viewModel = mViewModel;
        boolean viewModelHasDiscountGet = false;
        android.view.View.OnClickListener viewModelOnClicked = null;
        android.databinding.ObservableBoolean viewModelHasDiscount = null;
        int viewModelHasDiscountVisibleViewVisibl = 0;
        java.lang.String viewModelDiscountGet = null;
        android.databinding.ObservableField<String> viewModelDiscount = null;
        java.lang.String viewModelPromoCodeGet = null;
        android.databinding.ObservableField<String> viewModelPromoCode = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x13 combines full refresh, hasDiscount and the view model. Example: hasDiscount
            // toggles, so the snapshot is 0x2; 0x2 & 0x13 = 0x2 and visibility is recomputed,
            // while 0x2 & 0x15 and 0x2 & 0x19 are both 0, so neither text is touched.
            if ((dirtyFlags & 0x13L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasDiscount
                    viewModelHasDiscount = viewModel.hasDiscount;
                }
                // Re-registering on each read moves slot 1 to whatever instance the view model
                // holds now; with a null view model the slot receives null and stops listening.
                updateRegistration(1, viewModelHasDiscount);


                if (viewModelHasDiscount != null) {
                    // read viewModel.hasDiscount.get()
                    viewModelHasDiscountGet = viewModelHasDiscount.get();
                }
            if((dirtyFlags & 0x13L) != 0) {
                if(viewModelHasDiscountGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // A null view model or a null observable leaves the value false, so the discount
                // text becomes GONE, taking no space, rather than INVISIBLE.
                viewModelHasDiscountVisibleViewVisibl = viewModelHasDiscountGet ? View.VISIBLE : View.GONE;
            }

            // The click listener is not observable, so it is re-read only when the view model
            // itself notifies (0x1) or on a full refresh (0x10), which together make the mask
            // 0x11.
            if ((dirtyFlags & 0x11L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getOnClicked()
                    viewModelOnClicked = viewModel.getOnClicked();
                }
            }
            // 0x15 adds the discount bit 0x4 to those two bits, and slot 2 is re-registered the
            // same way.
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    // read viewModel.discount
                    viewModelDiscount = viewModel.discount;
                }
                updateRegistration(2, viewModelDiscount);


                if (viewModelDiscount != null) {
                    // read viewModel.discount.get()
                    viewModelDiscountGet = viewModelDiscount.get();
                }
            }
            // 0x19 uses the promoCode bit 0x8, with slot 3.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.promoCode
                    viewModelPromoCode = viewModel.promoCode;
                }
                updateRegistration(3, viewModelPromoCode);


                if (viewModelPromoCode != null) {
                    // read viewModel.promoCode.get()
                    viewModelPromoCodeGet = viewModelPromoCode.get();
                }
            }
        }

        // The view updates reuse the same masks, so each view is set only when the value read
        // above may have changed; a null view model passes null to the listener and text setters.
        if ((dirtyFlags & 0x11L) != 0) {
            this.btnPickPromocode.setOnClickListener(viewModelOnClicked);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.txtDiscount.setVisibility(viewModelHasDiscountVisibleViewVisibl);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtDiscount, viewModelDiscountGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtPickPromocode, viewModelPromoCodeGet);
        }
    }

    public static ViewPromocodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPromocodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ViewPromocodeBinding) DataBindingUtil.inflate(inflater, R.layout.view_promocode, root, attachToRoot,
                bindingComponent);
    }

    public static ViewPromocodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPromocodeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and without attaching it, then checks the root
        // through bind.
        return bind(inflater.inflate(R.layout.view_promocode, null, false), bindingComponent);
    }

    public static ViewPromocodeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewPromocodeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root carrying the layout/view_promocode_0 tag; any other view throws, and
        // the message names the tag that was found.
        if (!"layout/view_promocode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewPromocodeBinding(bindingComponent, view);
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.hasDiscount
        flag 2 (0x4L): viewModel.discount
        flag 3 (0x8L): viewModel.promoCode
        flag 4 (0x10L): null
        flag 5 (0x20L): viewModel.hasDiscount.get() is false
        flag 6 (0x40L): viewModel.hasDiscount.get() is true
    flag mapping end*/
}
