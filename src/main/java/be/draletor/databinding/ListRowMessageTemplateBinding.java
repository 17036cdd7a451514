/*
 * Binds one list row to a MessageTemplateViewModel: the inner LinearLayout gets the model's click
 * listener and a turquoise or black background chosen by its selected flag, and the text view
 * shows its message. Dirty bits track separate inputs: 0x1 for the model itself, 0x2 and 0x4 for
 * two property notifications, and 0x8 for a full rebind. executeBindings refreshes each view only
 * when a bit in its mask is set. The model is set through setProblem or setVariable, its change
 * callbacks come back through onFieldChange, and the static inflate and bind methods create
 * instances after a layout tag check.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.MessageTemplateViewModel;

import com.balysv.materialripple.MaterialRippleLayout;

public class ListRowMessageTemplateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because every bound view is found by its binding tag; no view is looked up by id.
        sViewsWithIds = null;
    }

    // variables
    private MessageTemplateViewModel mProblem;
    // runtime
    private final MaterialRippleLayout mboundView0;
    private final LinearLayout mboundView1;
    private final PMUTextView mboundView2;
    /**
     * Starts with all bits set; invalidateAll in the constructor replaces that with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListRowMessageTemplateBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, slot 0, for the view model.
        super(bindingComponent, root, 1);
        // Three slots: the ripple root, the clickable LinearLayout and the message text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x8 sits in every mask used by executeBindings (0x9, 0xb, 0xd), so this alone
                // refreshes all three bindings.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Id 14 is the only variable in this layout; other ids return false and the object is
            // ignored.
            case 14 :
                setProblem((MessageTemplateViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setProblem(MessageTemplateViewModel Problem) {
        // Registers the new model in slot 0 so its notifications come back through onFieldChange
        // with local id 0.
        updateRegistration(0, Problem);
        this.mProblem = Problem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding itself, then schedules executeBindings.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public MessageTemplateViewModel getProblem() {
        return mProblem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProblem((MessageTemplateViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProblem(MessageTemplateViewModel Problem, int fieldId) {
        // Each recognised field id sets its own bit so only the affected views refresh. Id 0 marks
        // the whole model, 18 marks bit 0x2, which drives the background, and 9 marks bit 0x4,
        // which drives the message text. Unknown ids return false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 18: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 9: {
                synchronized(this) {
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
        // Copy then clear under the lock; notifications arriving during the pass set new bits and
        // trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener problemOnClick = null;
        int problemSelectedViewAndroidColorBlackViewAndroidColorNewTurquoise = 0;
        java.lang.String problemMessage = null;
        be.draletor.viewmodel.MessageTemplateViewModel problem = mProblem;
        boolean problemSelected = false;


        // 0xf is any of the four bits; with none set, no model values are read.
        if ((dirtyFlags & 0xfL) != 0) {

                // 0x9 means the model was replaced or a full rebind was asked for; the listener
                // does not depend on bits 0x2 or 0x4.
                if ((dirtyFlags & 0x9L) != 0) {
                    if (problem != null) {
                        // read problem.onClick
                        problemOnClick = problem.getOnClick();
                    }
                }
                // 0xb means the model was replaced, notification 18 arrived, or a full rebind was
                // asked for. A null model leaves problemSelected false, so the row gets the black
                // background.
                if ((dirtyFlags & 0xbL) != 0) {
                    if (problem != null) {
                        // read problem.selected
                        problemSelected = problem.selected;
                    }
                    if(problemSelected) {
                            dirtyFlags |= 0x20L;
                    } else {
                            dirtyFlags |= 0x10L;
                    }

                    // read problem.selected ? @color/new_turquoise : @color/new_black
                    problemSelectedViewAndroidColorBlackViewAndroidColorNewTurquoise = problemSelected ? DynamicUtil.getColorFromResource(mboundView1, R.color.new_turquoise) : DynamicUtil.getColorFromResource(mboundView1, R.color.new_black);
                }
                // 0xd means the model was replaced, notification 9 arrived, or a full rebind was
                // asked for; with a null model the text is set to null.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (problem != null) {
                        // read problem.message
                        problemMessage = problem.getMessage();
                    }
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // A null model passes a null listener, removing any earlier handler from the row.
            this.mboundView1.setOnClickListener(problemOnClick);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The view model's static helper turns the resolved color int into a drawable before
            // it becomes the background; for example, selected true gives new_turquoise and false
            // gives new_black.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, be.draletor.viewmodel.MessageTemplateViewModel.convertColorToDrawable(problemSelectedViewAndroidColorBlackViewAndroidColorNewTurquoise));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, problemMessage);
        }
    }

    public static ListRowMessageTemplateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ListRowMessageTemplateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only if list_row_message_template is bound to this class.
        return (ListRowMessageTemplateBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, be.draletor.R.layout.list_row_message_template, root, attachToRoot, bindingComponent);
    }
    public static ListRowMessageTemplateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ListRowMessageTemplateBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the caller attaches the returned view.
        return bind(inflater.inflate(be.draletor.R.layout.list_row_message_template, null, false), bindingComponent);
    }
    public static ListRowMessageTemplateBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ListRowMessageTemplateBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's, including untagged views, with a
        // RuntimeException.
        if (!"layout/list_row_message_template_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListRowMessageTemplateBinding(bindingComponent, view);
    }
}
