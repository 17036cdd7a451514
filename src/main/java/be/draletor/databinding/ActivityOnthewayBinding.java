/*
 * Exposes the toolbar, its title and the fragment container of the on-the-way screen as typed
 * fields, found once when the binding is built. The static inflate and bind overloads all reach
 * the constructor. The constructor maps views by slot, clears the root's layout tag and calls
 * invalidateAll. The rebind that follows has no expressions to apply, so it just clears the dirty
 * flags.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;

/**
 * Binds activity_ontheway. It has no variables and no bound expressions; it only exposes the
 * views.
 */
public class ActivityOnthewayBinding extends ViewDataBinding {
    /**
     * Null because the layout has no included layouts for mapBindings to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root, held only so its tag can be cleared; getRoot returns the same view to callers.
     */
    private final RelativeLayout mboundView0;
    public final FrameLayout onthewayFragmentcontainer;
    public final Toolbar toolbar;
    public final PMUTextView toolbarTitle;
    /**
     * All bits set until the constructor's invalidateAll sets just 0x1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0 and these ids fill slots 1 to 3, so mapBindings is sized 4.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.ontheway_fragmentcontainer, 3);
    }

    public ActivityOnthewayBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are registered, matching onFieldChange, which always returns
        // false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the "layout/activity_ontheway_0" tag on the root makes a later bind on the same
        // view throw instead of creating a second binding.
        this.mboundView0.setTag(null);
        this.onthewayFragmentcontainer = (FrameLayout) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        this.toolbarTitle = (PMUTextView) bindings[2];
        setRootTag(root);
        // Leaves mDirtyFlags at 0x1 and schedules executeBindings, so hasPendingBindings is true
        // until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locking on the binding keeps the flag write here and the read-and-reset in
        // executeBindings from interleaving across threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // The layout declares no variables, so every id is rejected.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound expressions, so this pass does nothing beyond resetting the
        // flags to 0.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityOnthewayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates into the given parent, which supplies layout params, and returns
     * the binding chosen by the layout's root tag.
     */
    public static ActivityOnthewayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityOnthewayBinding)DataBindingUtil.<ActivityOnthewayBinding>inflate(inflater, R.layout.activity_ontheway, root, attachToRoot, bindingComponent);
    }
    public static ActivityOnthewayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnthewayBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // No parent is passed, so the root's layout_ attributes apply only after the caller adds
        // the view to one.
        return bind(inflater.inflate(R.layout.activity_ontheway, null, false), bindingComponent);
    }
    public static ActivityOnthewayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnthewayBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the untouched root of activity_ontheway carries this tag; any other view throws a
        // RuntimeException showing the tag it had.
        if (!"layout/activity_ontheway_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityOnthewayBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
