/*
 * Connects the promo-code layout to a PromoCodeChooserViewModel, giving the validate and use-code
 * buttons their click listeners and the code field its TextWatcher. Ten views are mapped from the
 * layout: four through binding tags and six by id. The six found by id are only exposed as public
 * fields and are not touched here. Only the view model is observed: its changes and invalidateAll
 * set bits in mDirtyFlags, and executeBindings clears them and reapplies all three listeners. Bit
 * 0x1 stands for the view model and 0x2 for a full refresh. The static inflate and bind methods
 * create instances after checking the root view's layout tag.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.framework.view.PMUEditText;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.PromoCodeChooserViewModel;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ActivityPromocodeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by id and take indexes 4 to 9 of the mapped
     * array, after the four tagged views at 0 to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.holder_top, 4);
        sViewsWithIds.put(R.id.view_promocode_card, 5);
        sViewsWithIds.put(R.id.txt_promocode_validity, 6);
        sViewsWithIds.put(R.id.view_promocode, 7);
        sViewsWithIds.put(R.id.entercode_bottom_progressbar, 8);
        sViewsWithIds.put(R.id.view_teeth, 9);
    }
    public final PMUButton btnUseCode;
    public final PMUButton btnValidate;
    public final SmoothProgressBar entercodeBottomProgressbar;
    public final PMUEditText entercodeCode;
    public final PercentRelativeLayout holderTop;
    public final PMUTextView txtPromocodeValidity;
    public final View uiToolbarContainer;
    public final FrameLayout viewPromocode;
    public final RelativeLayout viewPromocodeCard;
    public final FrameLayout viewTeeth;
    private final RelativeLayout mboundView0;
    private PromoCodeChooserViewModel mViewModel;

    public ActivityPromocodeBinding(DataBindingComponent bindingComponent, View root) {
        // There is one observable slot, slot 0, which holds the view model.
        super(bindingComponent, root, 1);
        // mapBindings returns 10 views: 0 is the root, 1 the code field, 2 the validate button, 3
        // the use-code button, and 4 to 9 are the views found by id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnUseCode = (PMUButton) bindings[3];
        this.btnUseCode.setTag(null);
        this.btnValidate = (PMUButton) bindings[2];
        this.btnValidate.setTag(null);
        // Views found by id keep their tags; only the tagged views at indexes 0 to 3 have their
        // tags cleared.
        this.entercodeBottomProgressbar = (SmoothProgressBar) bindings[8];
        this.entercodeCode = (PMUEditText) bindings[1];
        this.entercodeCode.setTag(null);
        this.holderTop = (PercentRelativeLayout) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtPromocodeValidity = (PMUTextView) bindings[6];
        // uiToolbarContainer is the same root view object as mboundView0.
        this.uiToolbarContainer = (View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        this.viewPromocode = (FrameLayout) bindings[7];
        this.viewPromocodeCard = (RelativeLayout) bindings[5];
        this.viewTeeth = (FrameLayout) bindings[9];
        setRootTag(root);
        // invalidateAll replaces the all-ones initial flags with only the full-refresh bit and
        // schedules the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x2 passes the 0x3 mask in executeBindings, so the first pass sets all three
                // listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // 31 is the id under which the view model variable is set; any other id returns false
            // and changes nothing.
            case 31 :
                setViewModel((be.draletor.viewmodel.PromoCodeChooserViewModel) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(PromoCodeChooserViewModel viewModel) {
        // Slot 0 now observes the new view model in place of the previous one.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // This tells observers of the binding that the view model variable changed, before the
        // rebind is requested.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public PromoCodeChooserViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot, so any other localFieldId reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PromoCodeChooserViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PromoCodeChooserViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the view model dirty; any other field id returns false.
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during the view
            // updates set fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            PromoCodeChooserViewModel viewModel = mViewModel;
            View.OnClickListener viewModelOnValidateClicked = null;
            View.OnClickListener viewModelOnUseCodeClicked = null;
            TextWatcher viewModelPromocodeWatcher = null;

        // Either bit causes a full reread. For example, setViewModel sets 0x1, and 0x1 & 0x3 =
        // 0x1, so all three values are read again. With a null view model, all three stay null and
        // the buttons get null click listeners.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.onValidateClicked
                    viewModelOnValidateClicked = viewModel.getOnValidateClicked();
                    // read ViewModel.promocodeWatcher
                    viewModelPromocodeWatcher = viewModel.promocodeWatcher;
                    // read ViewModel.onUseCodeClicked
                    viewModelOnUseCodeClicked = viewModel.getOnUseCodeClicked();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnUseCode.setOnClickListener(viewModelOnUseCodeClicked);
            this.btnValidate.setOnClickListener(viewModelOnValidateClicked);
            // Unlike setOnClickListener, addTextChangedListener adds to the field's list of
            // watchers instead of replacing an earlier one.
            this.entercodeCode.addTextChangedListener(viewModelPromocodeWatcher);
        }
    }

    public static ActivityPromocodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPromocodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityPromocodeBinding>inflate(inflater, R.layout.activity_promocode, root, attachToRoot, bindingComponent);
    }
    public static ActivityPromocodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPromocodeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and handed to bind, which checks its root tag.
        return bind(inflater.inflate(R.layout.activity_promocode, null, false), bindingComponent);
    }
    public static ActivityPromocodeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPromocodeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag fails at once, and the message shows the tag it
        // actually has.
        if (!"layout/activity_promocode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPromocodeBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
