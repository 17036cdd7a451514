/*
 * Binds a ServiceLocationDetailViewModel to the service location detail screen, which embeds two
 * price sub-bindings and one map sub-binding. It observes the view model and the three child view
 * models it returns, and each change sets its own bit in mDirtyFlags. executeBindings then reads
 * only the getters whose mask matches, hands the image string to LocalServiceViewModel.loadImage,
 * and passes titles and child models to the included bindings. Invalidation, pending checks and
 * execution are all forwarded to the three included bindings, so they refresh in the same pass as
 * this one.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.LocalServiceViewModel;
import be.draletor.viewmodel.ServiceLocationDetailViewModel;
import be.draletor.viewmodel.ServiceLocationMapViewModel;
import be.draletor.viewmodel.ServiceLocationPricingViewModel;

public class ActivityServiceLocationDetailBinding extends ViewDataBinding {
    /**
     * Declares 11 binding slots. setIncludes below says the view in slot 1 contains three included
     * layouts whose bindings land in slots 3, 4 and 5, the first two built from the same price
     * layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(11);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(1,
                new String[]{"view_service_location_price", "view_service_location_price", "view_service_location_map"},
                new int[]{3, 4, 5},
                new int[]{R.layout.view_service_location_price, R.layout.view_service_location_price, R.layout.view_service_location_map});
        // Views with ids but no expressions, mapped to slots 6 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collapsing_toolbar, 6);
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.view_teeth, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.toolbar_title, 10);
    }

    public final CollapsingToolbarLayout collapsingToolbar;
    public final ImageView imgServiceType;
    /**
     * Pending work bits: 0x1 is the view model, 0x2 its on-demand pricing, 0x4 its pre-book
     * pricing, 0x8 its location and 0x10 a full refresh. Guarded by the lock on this.
     */
    private long mDirtyFlags = -1L;
    private final CoordinatorLayout mboundView0;
    /**
     * Binding for the on-demand price block; mboundView11 is the pre-book block built from the
     * same layout, and mboundView12 is the map block.
     */
    private final ViewServiceLocationPriceBinding mboundView1;
    private final ViewServiceLocationPriceBinding mboundView11;
    private final ViewServiceLocationMapBinding mboundView12;
    private ServiceLocationDetailViewModel mViewModel;
    public final FrameLayout title;
    public final Toolbar toolbar;
    public final PMUTextView toolbarTitle;
    public final LinearLayout viewDetail;
    public final FrameLayout viewTeeth;

    public ActivityServiceLocationDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Four observed local fields, matching cases 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.collapsingToolbar = (android.support.design.widget.CollapsingToolbarLayout) bindings[6];
        this.imgServiceType = (android.widget.ImageView) bindings[2];
        this.imgServiceType.setTag(null);
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 3 to 5 hold child binding objects rather than views, as arranged by sIncludes.
        this.mboundView1 = (be.draletor.databinding.ViewServiceLocationPriceBinding) bindings[3];
        this.mboundView11 = (be.draletor.databinding.ViewServiceLocationPriceBinding) bindings[4];
        this.mboundView12 = (be.draletor.databinding.ViewServiceLocationMapBinding) bindings[5];
        this.title = (android.widget.FrameLayout) bindings[7];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[9];
        this.toolbarTitle = (be.draletor.framework.view.PMUTextView) bindings[10];
        this.viewDetail = (android.widget.LinearLayout) bindings[1];
        this.viewDetail.setTag(null);
        this.viewTeeth = (android.widget.FrameLayout) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 passes every mask in executeBindings; each included binding is then
            // invalidated as well, so the first pass refreshes them too.
            mDirtyFlags = 0x10L;
        }
        mboundView1.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 31 is accepted; other ids return false, and a value of the wrong
            // type makes the cast throw.
            case 31:
                setViewModel((ServiceLocationDetailViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(ServiceLocationDetailViewModel viewModel) {
        // Observes the model as local field 0, stores it and sets 0x1. Since every inner mask in
        // executeBindings contains 0x1, a new model re-reads the image, both titles and all three
        // child models.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public ServiceLocationDetailViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ServiceLocationDetailViewModel) object, fieldId);
            case 1:
                return onChangeOnDemandPricing((ServiceLocationPricingViewModel) object, fieldId);
            case 2:
                return onChangePreBookPricing((ServiceLocationPricingViewModel) object, fieldId);
            case 3:
                return onChangeLocationViewModel((ServiceLocationMapViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ServiceLocationDetailViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeOnDemandPricing(ServiceLocationPricingViewModel onDemandPricing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangePreBookPricing(ServiceLocationPricingViewModel preBookPricing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLocationViewModel(ServiceLocationMapViewModel LocationViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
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
        // Takes and clears the flags under the lock, so changes made during this pass schedule a
        // new one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelImage = null;
        java.lang.String viewModelPreBookTitle = null;
        be.draletor.viewmodel.ServiceLocationDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelOnDemandTitle = null;
        be.draletor.viewmodel.ServiceLocationMapViewModel viewModelLocation = null;
        be.draletor.viewmodel.ServiceLocationPricingViewModel viewModelPreBookPricing = null;
        be.draletor.viewmodel.ServiceLocationPricingViewModel viewModelOnDemandPricing = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x11L) != 0) {
                if (viewModel != null) {
                    // read viewModel.image
                    viewModelImage = viewModel.getImage();
                    // read viewModel.onDemandTitle
                    viewModelOnDemandTitle = viewModel.getOnDemandTitle();
                    // read viewModel.preBookTitle
                    viewModelPreBookTitle = viewModel.getPreBookTitle();
                }
            }
            // 0x13: the on-demand pricing is re-read only when the model, that pricing or
            // everything changed. Registering slot 1 against the freshly read object keeps
            // notifications coming from whatever pricing object the model returns now; with a null
            // model, null is registered.
            if ((dirtyFlags & 0x13L) != 0) {

                if (viewModel != null) {
                    // read viewModel.onDemandPricing
                    viewModelOnDemandPricing = viewModel.getOnDemandPricing();
                }

                updateRegistration(1, viewModelOnDemandPricing);
            }
            if ((dirtyFlags & 0x15L) != 0) {

                if (viewModel != null) {
                    // read viewModel.preBookPricing
                    viewModelPreBookPricing = viewModel.getPreBookPricing();
                }

                updateRegistration(2, viewModelPreBookPricing);
            }
            // Example: the location view model notifies, so dirtyFlags is 0x8. Of the inner tests
            // only 0x19 passes, so getLocation is read, slot 3 is re-registered and mboundView12
            // receives it, while the image, titles and both price blocks are left as they were.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.location
                    viewModelLocation = viewModel.getLocation();
                }

                updateRegistration(3, viewModelLocation);
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Passes the image value and a fixed string to the static loader; with a null model
            // the image value is null.
            be.draletor.viewmodel.LocalServiceViewModel.loadImage(this.imgServiceType, viewModelImage, "#499390");
            // The on-demand title goes to the first price binding and the pre-book title to the
            // second.
            this.mboundView1.setTitle(viewModelOnDemandTitle);
            this.mboundView11.setTitle(viewModelPreBookTitle);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.mboundView1.setViewModel(viewModelOnDemandPricing);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.mboundView11.setViewModel(viewModelPreBookPricing);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView12.setViewModel(viewModelLocation);
        }
        // Runs on every pass so the included bindings apply their own pending changes, including
        // those from the setters just called, in this same pass.
        mboundView1.executePendingBindings();
        mboundView11.executePendingBindings();
        mboundView12.executePendingBindings();
    }

    public static ActivityServiceLocationDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityServiceLocationDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityServiceLocationDetailBinding) DataBindingUtil.inflate(inflater, be.draletor.R.layout.activity_service_location_detail, root, attachToRoot, bindingComponent);
    }

    public static ActivityServiceLocationDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityServiceLocationDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then checks the tag and binds.
        return bind(inflater.inflate(be.draletor.R.layout.activity_service_location_detail, null, false), bindingComponent);
    }

    public static ActivityServiceLocationDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityServiceLocationDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag is rejected with RuntimeException rather than
        // bound to the wrong layout.
        if (!"layout/activity_service_location_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceLocationDetailBinding(bindingComponent, view);
    }
}
