/*
 * Connects the problem-submitter layout to a ProblemSubmitterViewModel, handing the view model's
 * click listener to the submit button and its TextWatcher to the text field. Only the view model
 * is observed. A change there, or a call to invalidateAll, sets a bit in mDirtyFlags and requests
 * a rebind, and executeBindings then reads the two values and applies them. Bit 0x1 stands for the
 * view model and 0x2 for a full refresh. Because both views depend only on the view model, either
 * bit triggers the same update. Instances come from the static inflate and bind methods, which
 * check the root view's layout tag.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.viewmodel.ProblemSubmitterViewModel;

import com.balysv.materialripple.MaterialRippleLayout;

public class ActivityProblemSubmitterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ripple wrapper has no binding expression, so it is found by id and placed at index 3 of
     * the mapped views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.problem_submitter_submit_ripple, 3);
    }
    public final PMUButton problemSubmitterSubmit;
    public final MaterialRippleLayout problemSubmitterSubmitRipple;
    public final EditText problemSubmitterText;
    public final View uiToolbarContainer;
    private final RelativeLayout mboundView0;
    private ProblemSubmitterViewModel mViewModel;

    public ActivityProblemSubmitterBinding(DataBindingComponent bindingComponent, View root) {
        // There is one observable slot, slot 0, which holds the view model.
        super(bindingComponent, root, 1);
        // Four views are mapped: 0 is the root, 1 the text field, 2 the submit button and 3 the
        // ripple found by id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.problemSubmitterSubmit = (PMUButton) bindings[2];
        this.problemSubmitterSubmit.setTag(null);
        this.problemSubmitterSubmitRipple = (MaterialRippleLayout) bindings[3];
        // The ripple is found through its id rather than a binding tag, so its tag is left as it
        // is.
        this.problemSubmitterText = (EditText) bindings[1];
        this.problemSubmitterText.setTag(null);
        // uiToolbarContainer is the same root view object as mboundView0.
        this.uiToolbarContainer = (View) bindings[0];
        this.uiToolbarContainer.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones initial flags with only 0x2 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
                setViewModel((be.draletor.viewmodel.ProblemSubmitterViewModel) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ProblemSubmitterViewModel viewModel) {
        // Slot 0 switches to the new view model, so that object's changes now mark this binding
        // dirty.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public ProblemSubmitterViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ProblemSubmitterViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ProblemSubmitterViewModel ViewModel, int fieldId) {
        // Only field id 0 marks a change; any other field id returns false.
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
            TextWatcher viewModelWatcher = null;
            View.OnClickListener viewModelOnConfirm = null;
            ProblemSubmitterViewModel viewModel = mViewModel;

        // 0x3 covers both bits. For example, setViewModel sets 0x1, and 0x1 & 0x3 = 0x1, so both
        // values are read again. A null view model leaves both values null, so the button gets a
        // null click listener.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.watcher
                    viewModelWatcher = viewModel.watcher;
                    // read ViewModel.onConfirm
                    viewModelOnConfirm = viewModel.getOnConfirm();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.problemSubmitterSubmit.setOnClickListener(viewModelOnConfirm);
            // Unlike setOnClickListener, addTextChangedListener adds to the field's list of
            // watchers instead of replacing an earlier one.
            this.problemSubmitterText.addTextChangedListener(viewModelWatcher);
        }
    }

    public static ActivityProblemSubmitterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemSubmitterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityProblemSubmitterBinding>inflate(inflater, R.layout.activity_problem_submitter, root, attachToRoot, bindingComponent);
    }
    public static ActivityProblemSubmitterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemSubmitterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and handed to bind, which checks its root tag.
        return bind(inflater.inflate(R.layout.activity_problem_submitter, null, false), bindingComponent);
    }
    public static ActivityProblemSubmitterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProblemSubmitterBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag fails at once, and the message shows the tag it
        // actually has.
        if (!"layout/activity_problem_submitter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityProblemSubmitterBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
