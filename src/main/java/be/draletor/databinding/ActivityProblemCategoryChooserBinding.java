/*
 * Connects the problem category chooser screen to a ProblemCategoryViewModel, whose only bound
 * values are the click listeners of the three category containers. setViewModel, or a notification
 * of the whole model, sets bit 0x1, and invalidateAll sets 0x2. executeBindings copies the three
 * listeners whenever either bit is set. The static inflate and bind helpers create instances and
 * reject a root whose tag does not name this layout.
 */
package be.draletor.databinding;

import android.view.View;

public class ActivityProblemCategoryChooserBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views located by id, so every bound view is found
        // through its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.FrameLayout taxiProblemLayout;
    private final android.widget.FrameLayout appProblemLayout;
    private final android.widget.FrameLayout otherProblemLayout;
    /**
     * Holds the same view object as rootLayout, since both are taken from slot 0.
     */
    public final android.view.View uiToolbarContainer;
    // variables
    private be.draletor.viewmodel.ProblemCategoryViewModel mViewModel;

    public ActivityProblemCategoryChooserBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, 0, is used for the model itself; the bindings array has four slots,
        // 0 to 3.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.taxiProblemLayout = (android.widget.FrameLayout) bindings[1];
        this.taxiProblemLayout.setTag(null);
        this.appProblemLayout = (android.widget.FrameLayout) bindings[2];
        this.appProblemLayout.setTag(null);
        this.otherProblemLayout = (android.widget.FrameLayout) bindings[3];
        this.otherProblemLayout.setTag(null);
        this.uiToolbarContainer = (android.view.View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit here. Together with the model bit 0x1 it forms
                // the mask 0x3 that executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while either dirty bit is set; there is no nested binding to check.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // 31 is the id that setViewModel also announces for viewModel. Other ids return false, and
        // a value of the wrong type throws ClassCastException.
        switch(variableId) {
            case 31 :
                setViewModel((be.draletor.viewmodel.ProblemCategoryViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(be.draletor.viewmodel.ProblemCategoryViewModel viewModel) {
        // Slot 0 now observes the new model, so the old one stops triggering rebinds; null just
        // clears the slot.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.ProblemCategoryViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.ProblemCategoryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.ProblemCategoryViewModel viewModel, int fieldId) {
        // Only field id 0, the whole-object change, marks 0x1. Changes to single named properties
        // are ignored because the listeners are read only through plain getters.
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
        // The flags are copied and cleared under the lock, so a change made during the update
        // causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelOnOtherProblem = null;
        android.view.View.OnClickListener viewModelOnTaxiProblem = null;
        be.draletor.viewmodel.ProblemCategoryViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnAppProblem = null;

        // Either set bit re-reads all three listeners. With a null model they stay null, which
        // removes the listeners from the containers.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel::onOtherProblem
                    viewModelOnOtherProblem = viewModel.getOnOtherProblem();
                    // read viewModel::onTaxiProblem
                    viewModelOnTaxiProblem = viewModel.getOnTaxiProblem();
                    // read viewModel::onAppProblem
                    viewModelOnAppProblem = viewModel.getOnAppProblem();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                this.appProblemLayout.setOnClickListener(viewModelOnAppProblem);
                this.otherProblemLayout.setOnClickListener(viewModelOnOtherProblem);
                this.taxiProblemLayout.setOnClickListener(viewModelOnTaxiProblem);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivityProblemCategoryChooserBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemCategoryChooserBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout into the given parent through DataBindingUtil, using the default
        // binding component unless one is passed.
        return (ActivityProblemCategoryChooserBinding)android.databinding.DataBindingUtil.<ActivityProblemCategoryChooserBinding>inflate(inflater, be.draletor.R.layout.activity_problem_category_chooser, root, attachToRoot, bindingComponent);
    }
    public static ActivityProblemCategoryChooserBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemCategoryChooserBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent (null root, not attached) and passes the view to bind for the
        // tag check.
        return bind(inflater.inflate(be.draletor.R.layout.activity_problem_category_chooser, null, false), bindingComponent);
    }
    public static ActivityProblemCategoryChooserBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemCategoryChooserBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout is tagged layout/activity_problem_category_chooser_0; any other
        // tag, or none, throws a RuntimeException before any view lookup.
        if (!"layout/activity_problem_category_chooser_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityProblemCategoryChooserBinding(bindingComponent, view);
    }
}
