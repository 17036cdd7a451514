/*
 * Wraps the view_speech_bubble layout, exposing its LinearLayout root and a PMUTextView found by
 * its id. Its rebind pass only clears mDirtyFlags, so no values are written into the views.
 * Callers reach it through the static inflate and bind methods, which check that the view came
 * from this layout.
 */
package be.draletor.databinding;

import android.view.View;

import be.draletor.R;

public class ViewSpeechBubbleBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Unlike its siblings, this layout finds a view by id instead of by binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps the txt_no_services id to index 1, so mapBindings places that view at bindings[1]
        // although no expression is bound to it.
        sViewsWithIds.put(R.id.txt_no_services, 1);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    public final be.draletor.framework.view.PMUTextView txtNoServices;

    public ViewSpeechBubbleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // super gets one observed slot while mapBindings collects two views: the tagged root at 0
        // and the id-found text view at 1.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This view is found by id, not by binding tag, so its tag is not cleared the way the
        // root's is.
        this.txtNoServices = (be.draletor.framework.view.PMUTextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate bit and asks for a pass; that pass just resets the
                // flags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
                case 31 :
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(be.draletor.viewmodel.SpeechBubbleViewModel ViewModel) {
    }
    public be.draletor.viewmodel.SpeechBubbleViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 notices set bit 0x1 and request a rebind; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.SpeechBubbleViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(be.draletor.viewmodel.SpeechBubbleViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets a bit; other field ids return false.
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
            dirtyFlags = mDirtyFlags;
            // The pass only takes and clears the flags, so hasPendingBindings turns false and
            // nothing is written to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/

    public static ViewSpeechBubbleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewSpeechBubbleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates into the given parent through DataBindingUtil, which returns the binding for
        // the layout.
        return (ViewSpeechBubbleBinding)android.databinding.DataBindingUtil.<ViewSpeechBubbleBinding>inflate(inflater, be.draletor.R.layout.view_speech_bubble, root, attachToRoot, bindingComponent);
    }
    public static ViewSpeechBubbleBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewSpeechBubbleBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root's tag is checked.
        return bind(inflater.inflate(be.draletor.R.layout.view_speech_bubble, null, false), bindingComponent);
    }
    public static ViewSpeechBubbleBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ViewSpeechBubbleBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from view_speech_bubble, or one with no tag, is rejected with a
        // RuntimeException that shows the tag found.
        if (!"layout/view_speech_bubble_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewSpeechBubbleBinding(bindingComponent, view);
    }
}
