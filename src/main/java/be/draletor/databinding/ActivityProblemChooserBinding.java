/*
 * Ties the problem-chooser layout to a ProblemChooserViewModel. The view model supplies three
 * things: the item layout and observable list shown by the RecyclerView, an ObservableBoolean that
 * enables the confirm button, and the button's click listener. Observers on the view model, its
 * list and its boolean set bits in mDirtyFlags. Each rebind request ends in executeBindings, which
 * reads and clears those bits and refreshes only the views whose inputs changed. Bit 0x1 stands
 * for the view model, 0x2 for the problems list, 0x4 for canSubmit, and 0x8 for a full refresh
 * that also performs the one-time layout manager setup. Instances come from the static inflate and
 * bind methods, which check the root view's layout tag.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.viewmodel.MessageTemplateViewModel;
import be.draletor.viewmodel.ProblemChooserViewModel;

import me.tatarka.bindingcollectionadapter.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.LayoutManagers;
import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;

public class ActivityProblemChooserBinding extends ViewDataBinding {
    /**
     * There are no included layouts and no lookups by id, so mapBindings finds only the three
     * views that carry binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final PMUButton btnConfirm;
    public final View uiToolbarContainer;
    private final RelativeLayout mboundView0;
    private final RecyclerView mboundView1;
    private ProblemChooserViewModel mViewModel;

    public ActivityProblemChooserBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable slots used with updateRegistration: slot 0 is the view
        // model, slot 1 the problems list and slot 2 the canSubmit boolean.
        super(bindingComponent, root, 3);
        // mapBindings returns the views indexed by binding tag: 0 is the root RelativeLayout, 1
        // the RecyclerView and 2 the confirm button.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnConfirm = (PMUButton) bindings[2];
        this.btnConfirm.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        // uiToolbarContainer is the same root view object as mboundView0, because both are taken
        // from index 0.
        this.uiToolbarContainer = (View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        // setRootTag stores this binding on the root view, so the binding can be found again from
        // that view.
        setRootTag(root);
        // invalidateAll replaces the all-ones initial value of mDirtyFlags with only the
        // full-refresh bit and schedules the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x8 alone still passes every mask tested in executeBindings (0xf, 0xb, 0x9, 0xd
                // and 0x8), so every view is refreshed and the layout manager is set.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the full-refresh bit left by the
            // constructor until the first executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // 31 is the id under which the view model variable is set, and the same id is passed
            // to notifyPropertyChanged. Any other id leaves the binding untouched and returns
            // false.
            case 31 :
                setViewModel((be.draletor.viewmodel.ProblemChooserViewModel) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ProblemChooserViewModel viewModel) {
        // Slot 0 now observes the new view model in place of the previous one, so changes on the
        // old object no longer dirty this binding.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // This tells observers of the binding that its view model variable changed; the rebind
        // itself is queued on the next line.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public ProblemChooserViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot numbers given to updateRegistration, and an unknown slot
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ProblemChooserViewModel) object, fieldId);
            case 1 :
                return onChangeProblemsView((ObservableList<MessageTemplateViewModel>) object, fieldId);
            case 2 :
                return onChangeCanSubmitVie((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ProblemChooserViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the view model dirty; any other field id returns false and
            // schedules nothing.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeProblemsView(ObservableList<MessageTemplateViewModel> ProblemsView, int fieldId) {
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
    private boolean onChangeCanSubmitVie(ObservableBoolean CanSubmitVie, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // A canSubmit toggle sets only 0x4, so the next executeBindings touches just
                    // the button's enabled state.
                    mDirtyFlags |= 0x4L;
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
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views are being updated sets fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            View.OnClickListener viewModelSubmit = null;
            ObservableBoolean canSubmitVie = null;
            boolean canSubmitViecanSubmitViewModelGet = false;
            ObservableList<MessageTemplateViewModel> problemsView = null;
            ProblemChooserViewModel viewModel = mViewModel;
            ItemView viewModelProblemView = null;

        // 0xf covers all four bits; when none is set, no view model field is read.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is 0x8|0x2|0x1, so the list and its item layout are reread on a full refresh, a
            // new view model or a list change. For example, a change in problems sets 0x2, and 0x2
            // & 0xb = 0x2, so the adapter is set again while the click listener (mask 0x9) is left
            // alone.
            if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    // read ViewModel.problemView
                    viewModelProblemView = viewModel.problemView;
                    // read ViewModel.problems
                    problemsView = viewModel.problems;
                }
                // Slot 1 is registered on the current list, or on null when there is no view
                // model, so list changes keep arriving through onChangeProblemsView.
                updateRegistration(1, problemsView);
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.submit
                    viewModelSubmit = viewModel.getSubmit();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read ViewModel.canSubmit
                    canSubmitVie = viewModel.canSubmit;
                }
                // Slot 2 follows the current canSubmit even when it is null, so the boolean of a
                // replaced view model stops dirtying this binding.
                updateRegistration(2, canSubmitVie);
                // With no view model or no boolean, the value stays false and the button is
                // disabled.
                if (canSubmitVie != null) {
                    // read ViewModel.canSubmit.get()
                    canSubmitViecanSubmitViewModelGet = canSubmitVie.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            this.btnConfirm.setEnabled(canSubmitViecanSubmitViewModelGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.btnConfirm.setOnClickListener(viewModelSubmit);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Bit 0x8 is set only by invalidateAll, so the linear layout manager is applied on a
            // full refresh but not on list or view model changes.
            BindingRecyclerViewAdapters.setLayoutManager(this.mboundView1, LayoutManagers.linear());
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The adapter gets the item layout wrapped by toItemViewArg and the current list; no
            // adapter factory and no item ids are passed.
            BindingRecyclerViewAdapters.setAdapter(this.mboundView1, BindingCollectionAdapters.toItemViewArg(viewModelProblemView), problemsView, (BindingRecyclerViewAdapterFactory) null, (BindingRecyclerViewAdapter.ItemIds) null);
        }
    }

    public static ActivityProblemChooserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemChooserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding class for its root.
        return DataBindingUtil.<ActivityProblemChooserBinding>inflate(inflater, R.layout.activity_problem_chooser, root, attachToRoot, bindingComponent);
    }
    public static ActivityProblemChooserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemChooserBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated detached from any parent and then goes through bind, so the root
        // tag is still checked.
        return bind(inflater.inflate(R.layout.activity_problem_chooser, null, false), bindingComponent);
    }
    public static ActivityProblemChooserBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemChooserBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from another layout, or one with no tag,
        // fails at once with the tag it actually has in the message.
        if (!"layout/activity_problem_chooser_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityProblemChooserBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.problems
        flag 2 (0x4L): viewModel.canSubmit
        flag 3 (0x8L): null
    flag mapping end*/
}
