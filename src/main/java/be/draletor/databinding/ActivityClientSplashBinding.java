/*
 * Holds typed references to the splash layout's two images and its login and register buttons,
 * found once when the binding is built. Every static inflate and bind overload ends in the
 * constructor, either through bind or through DataBindingUtil. The constructor maps the views,
 * clears the root's layout tag and calls invalidateAll, which schedules executeBindings. Since the
 * layout binds nothing, that pass only resets the dirty flags.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;

/**
 * Binds activity_client_splash. It has no variables and no bound expressions; it only exposes
 * the views.
 */
public class ActivityClientSplashBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layout, so mapBindings has no included bindings to
     * fill.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final PMUButton btnLogin;
    public final PMUButton btnRegister;
    public final ImageView imgIntro;
    /**
     * The root view is kept only to clear its tag; callers reach it through getRoot.
     */
    private final RelativeLayout mboundView0;
    public final ImageView toolbarImgTitle;
    /**
     * All bits set until the constructor's invalidateAll sets just 0x1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The root is slot 0 and these ids fill slots 1 to 4, so mapBindings is sized 5.
        sViewsWithIds.put(R.id.img_intro, 1);
        sViewsWithIds.put(R.id.toolbar_img_title, 2);
        sViewsWithIds.put(R.id.btn_login, 3);
        sViewsWithIds.put(R.id.btn_register, 4);
    }

    public ActivityClientSplashBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable fields this binding watches, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnLogin = (PMUButton) bindings[3];
        this.btnRegister = (PMUButton) bindings[4];
        this.imgIntro = (ImageView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Once the "layout/activity_client_splash_0" tag is cleared, a second bind on the same
        // root fails the tag check in bind and throws.
        this.mboundView0.setTag(null);
        this.toolbarImgTitle = (ImageView) bindings[2];
        setRootTag(root);
        // Sets flag 0x1 and asks for a rebind, so hasPendingBindings reports true until the first
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are read and written under this lock, so a check on one thread and the reset
        // in executeBindings on another see the same value.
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
        // With no expressions to apply, the pass amounts to clearing mDirtyFlags under the lock.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityClientSplashBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a parent given, DataBindingUtil inflates the layout and builds the binding that matches
     * the layout's root tag; with attachToRoot false the parent still supplies layout params.
     */
    public static ActivityClientSplashBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityClientSplashBinding)DataBindingUtil.<ActivityClientSplashBinding>inflate(inflater, R.layout.activity_client_splash, root, attachToRoot, bindingComponent);
    }
    public static ActivityClientSplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityClientSplashBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with a null parent means the root's layout_ attributes take effect only once
        // the view is added to a parent.
        return bind(inflater.inflate(R.layout.activity_client_splash, null, false), bindingComponent);
    }
    public static ActivityClientSplashBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityClientSplashBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag is present only on a root inflated from this layout that no binding has claimed
        // yet; any other view throws, and the message names the tag it found.
        if (!"layout/activity_client_splash_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityClientSplashBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
