/*
 * Binds one payment-option row to a UserPaymentOptionViewModel: the view model's brand and user
 * string fill two text views, its icon fills an image view, and its select-payment listener
 * handles clicks on the frame. Setters and change callbacks only set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later reads and clears those bits under the object's lock and
 * updates only the views whose bits are set. The view model and its three observable fields are
 * registered under local field ids 0 to 3, so onFieldChange can turn a notification into the
 * matching bit. Instances come from the static inflate or bind methods, which require the layout's
 * root tag.
 */
package be.draletor.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;
import be.draletor.viewmodel.UserPaymentOptionViewModel;

public class ViewUserPaymentOptionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views with no binding expression, found by resource id; each value is the view's index in
     * the array that mapBindings returns, after indexes 0 to 4, which hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.list_row_creditcard_container, 5);
        sViewsWithIds.put(R.id.view_info, 6);
        sViewsWithIds.put(R.id.view_error, 7);
    }
    // views
    public final android.widget.LinearLayout listRowCreditcardContainer;
    public final be.draletor.framework.view.PMUTextView listRowCreditcardContent;
    public final be.draletor.framework.view.PMUTextView listRowCreditcardTitle;
    public final android.widget.ImageView listRowPaymentIcon;
    public final android.widget.LinearLayout viewError;
    public final android.widget.LinearLayout viewInfo;
    private final com.balysv.materialripple.MaterialRippleLayout rippleLayout;

    private final android.widget.FrameLayout paymentOptionFrame;

    // variables
    private UserPaymentOptionViewModel mViewModel;

    // runtime
    private long mDirtyFlags = -1L;

    /**
     * Collects all eight views (indexes 0 to 7) in one pass over the tree. The 4 passed to super
     * reserves local field ids 0 to 3 for the view model, icon, user string and brand. The bound
     * views have their marker tags cleared, the root tag is set so the binding can be found from
     * the view, and invalidateAll schedules the first full binding pass.
     */
    public ViewUserPaymentOptionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.listRowCreditcardContainer = (android.widget.LinearLayout) bindings[5];
        this.listRowCreditcardContent = (be.draletor.framework.view.PMUTextView) bindings[4];
        this.listRowCreditcardContent.setTag(null);
        this.listRowCreditcardTitle = (be.draletor.framework.view.PMUTextView) bindings[3];
        this.listRowCreditcardTitle.setTag(null);
        this.listRowPaymentIcon = (android.widget.ImageView) bindings[2];
        this.listRowPaymentIcon.setTag(null);
        this.rippleLayout = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.rippleLayout.setTag(null);
        this.paymentOptionFrame = (android.widget.FrameLayout) bindings[1];
        this.paymentOptionFrame.setTag(null);
        this.viewError = (android.widget.LinearLayout) bindings[7];
        this.viewInfo = (android.widget.LinearLayout) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x10 means everything is stale, and every mask in executeBindings includes
                // it, so the next pass rewrites all four bound view properties. Bits 0x1, 0x2, 0x4
                // and 0x8 mark the view model, icon, user string and brand.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // Id 31 is the viewModel variable; any other id leaves the binding unchanged and returns
        // false.
        switch (variableId) {
            case 31 :
                setViewModel((be.draletor.viewmodel.UserPaymentOptionViewModel) variable);
                return true;
        }
        return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.UserPaymentOptionViewModel ViewModel) {
        // Moves the local field 0 listener to the new view model, so notifications from the
        // previous one stop reaching onFieldChange. The object is stored and bit 0x1 is set before
        // requestRebind, so the rebind sees the new value.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.UserPaymentOptionViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id says which registered object changed, matching the ids passed to
        // updateRegistration. Returning true reports that a dirty bit was set and a rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.UserPaymentOptionViewModel) object, fieldId);
            case 1 :
                return onChangeIconViewMode((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 2 :
                return onChangeUserStringVi((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeBrandViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.UserPaymentOptionViewModel ViewModel, int fieldId) {
        // Field id 0 means the whole object changed; notifications for any single property of the
        // view model are ignored and return false.
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIconViewMode(android.databinding.ObservableField<android.graphics.drawable.Drawable> IconViewMode, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserStringVi(android.databinding.ObservableField<java.lang.String> UserStringVi, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBrandViewMod(android.databinding.ObservableField<java.lang.String> BrandViewMod, int fieldId) {
        switch (fieldId) {
            case 0 : {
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
        // Takes a snapshot of the dirty bits and clears them under the lock, so a change that
        // arrives during this pass sets a fresh bit for the next pass instead of being lost.
        // Example: after only the brand field fires, the snapshot is 0x8. 0x8 & 0x19 is nonzero,
        // so the title is read and set. 0x8 & 0x13, 0x8 & 0x11 and 0x8 & 0x15 are all zero, so the
        // icon, listener and content are left as they are.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.viewmodel.UserPaymentOptionViewModel viewModel = mViewModel;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelIcon = null;
        java.lang.String viewModelUserStringGet = null;
        android.view.View.OnClickListener viewModelOnSelectPayment = null;
        android.databinding.ObservableField<java.lang.String> viewModelUserString = null;
        android.databinding.ObservableField<java.lang.String> viewModelBrand = null;
        android.graphics.drawable.Drawable viewModelIconGet = null;
        java.lang.String viewModelBrandGet = null;

        if ((dirtyFlags & 0x1fL) != 0) {

                // A new view model (0x1) or invalidateAll (0x10) also counts here, because the
                // icon field may now be a different object.
                if ((dirtyFlags & 0x13L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.icon
                            viewModelIcon = viewModel.icon;
                        }
                        // Re-registers local field 1 on the current icon field, or clears it when
                        // there is none, so onChangeIconViewMode keeps watching the right object.
                        // With a null view model the drawable stays null.
                        updateRegistration(1, viewModelIcon);
                        if (viewModelIcon != null) {
                            // read viewModel.icon.get()
                            viewModelIconGet = viewModelIcon.get();
                        }
                }
                // The listener is read through a plain getter, not an observable, so only a new
                // view model or invalidateAll refreshes it.
                if ((dirtyFlags & 0x11L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.onSelectPayment
                            viewModelOnSelectPayment = viewModel.getOnSelectPayment();
                        }
                }
                if ((dirtyFlags & 0x15L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.userString
                            viewModelUserString = viewModel.userString;
                        }
                        updateRegistration(2, viewModelUserString);
                        if (viewModelUserString != null) {
                            // read viewModel.userString.get()
                            viewModelUserStringGet = viewModelUserString.get();
                        }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.brand
                            viewModelBrand = viewModel.brand;
                        }
                        updateRegistration(3, viewModelBrand);
                        if (viewModelBrand != null) {
                            // read viewModel.brand.get()
                            viewModelBrandGet = viewModelBrand.get();
                        }
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // A null string, from a missing view model or field, is passed to the text view
            // unchanged.
            TextViewBindingAdapter.setText(this.listRowCreditcardContent, viewModelUserStringGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.listRowCreditcardTitle, viewModelBrandGet);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.listRowPaymentIcon, viewModelIconGet);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // When there is no view model, a null listener is passed unchanged.
            this.paymentOptionFrame.setOnClickListener(viewModelOnSelectPayment);
        }
    }

    public static ViewUserPaymentOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewUserPaymentOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ViewUserPaymentOptionBinding)DataBindingUtil.<ViewUserPaymentOptionBinding>inflate(inflater, be.draletor.R.layout.view_user_payment_option, root, attachToRoot, bindingComponent);
    }
    public static ViewUserPaymentOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewUserPaymentOptionBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then runs the same tag check as bind.
        return bind(inflater.inflate(be.draletor.R.layout.view_user_payment_option, null, false), bindingComponent);
    }
    public static ViewUserPaymentOptionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewUserPaymentOptionBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries the tag layout/view_user_payment_option_0; any
        // other view, including one with a null tag, makes bind throw.
        if (!"layout/view_user_payment_option_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewUserPaymentOptionBinding(bindingComponent, view);
    }

}
