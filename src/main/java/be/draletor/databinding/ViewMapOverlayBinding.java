/*
 * Binds an UnderwayMapViewModel to a RelativeLayout that holds one PMUButton, whose click listener
 * comes from getOnRecenterClicked and whose visibility follows modifiedZoom. Changes reach the
 * binding through setViewModel or through observable callbacks routed by onFieldChange. Each
 * change sets a bit in mDirtyFlags: 0x1 for the view model, 0x2 for modifiedZoom and 0x4 for a
 * full invalidation. executeBindings later takes and clears those bits under the object lock and
 * pushes only the affected values to the button.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.viewmodel.UnderwayMapViewModel;

public class ViewMapOverlayBinding extends ViewDataBinding {
    /**
     * Both are null, so mapBindings has no included layouts and no id-only views to collect; the
     * bindings array holds only the tagged root and button.
     */
    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final RelativeLayout boundView0;
    private final PMUButton boundView1;
    private UnderwayMapViewModel mViewModel;

    public ViewMapOverlayBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots this binding can watch: slot 0 for the view
        // model and slot 1 for its modifiedZoom.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS);
        this.boundView0 = (RelativeLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (PMUButton) bindings[1];
        this.boundView1.setTag(null);
        setRootTag(root);
        // Schedules the first bind. With no view model yet, modifiedZoomGet stays false, so the
        // button gets a null listener and GONE visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment rather than an OR: 0x4 alone matches both masks in
            // executeBindings (0x7 and 0x5), so one bit forces a full rebind.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // 31 is the id of the viewModel variable; any other id returns false because this
            // layout does not own it.
            case 31 :
                setViewModel((be.draletor.viewmodel.UnderwayMapViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(be.draletor.viewmodel.UnderwayMapViewModel ViewModel) {
        // Listens to the new view model in slot 0, so its whole-object notifications come back
        // through onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 falls under both masks, so the listener and the visibility are both refreshed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public be.draletor.viewmodel.UnderwayMapViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 is the view model and 1 is
        // modifiedZoom. Returning true marks the change as relevant and asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((be.draletor.viewmodel.UnderwayMapViewModel) object, fieldId);
            case 1 :
                return onChangeModifiedZoom((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(UnderwayMapViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the whole-object notification; notifications for single properties
            // return false and cause no rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModifiedZoom(ObservableBoolean modifiedZoom, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x2 matches only the 0x7 mask, so a zoom toggle recomputes visibility but
                    // leaves the click listener as it was.
                    mDirtyFlags |= 0x2L;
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
            // The flags are copied and cleared inside the lock, so a change made during the view
            // updates sets new bits and leads to another pass instead of being lost.
            mDirtyFlags = 0;
        }
        UnderwayMapViewModel viewModel = mViewModel;
        ObservableBoolean modifiedZoom = null;
        boolean modifiedZoomGet = false;
        android.view.View.OnClickListener viewModelOnRecenterClicke = null;
        int viewModelOnRecenterClickeViewVISIBLEint0Int8 = 0;

        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.modifiedZoom
                    modifiedZoom = viewModel.modifiedZoom;
                }
                // Re-registers slot 1 on each pass, so if the view model replaces its modifiedZoom
                // instance, the listener moves to the new one. With a null view model the slot
                // receives null.
                updateRegistration(1, modifiedZoom);


                if (modifiedZoom != null) {
                    // read viewModel.modifiedZoom.get()
                    modifiedZoomGet = modifiedZoom.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(modifiedZoomGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read modifiedZoom.get() ? View.VISIBLE : View.GONE
                viewModelOnRecenterClickeViewVISIBLEint0Int8 = ((modifiedZoomGet) ? (View.VISIBLE) : (View.GONE));
        }
        // Only 0x1 or 0x4 re-reads the listener. For example, a pure modifiedZoom change (0x2)
        // gives 0x2 & 0x5 = 0, so the listener is skipped.
        if ((dirtyFlags & 0x5L) != 0) {


                if (viewModel != null) {
                    // read viewModel.getOnRecenterClicked()
                    viewModelOnRecenterClicke = viewModel.getOnRecenterClicked();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.boundView1.setOnClickListener(viewModelOnRecenterClicke);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // modifiedZoom true gives VISIBLE; false, a missing field or a missing view model
            // gives GONE.
            this.boundView1.setVisibility(viewModelOnRecenterClickeViewVISIBLEint0Int8);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): modifiedZoom
        flag 2 (0x4L): null
    flag mapping end*/

    public static ViewMapOverlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set for the app.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewMapOverlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates view_map_overlay and creates the binding, attaching it to root
        // only when attachToRoot is true.
        return (ViewMapOverlayBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_map_overlay, root, attachToRoot, bindingComponent);
    }
    public static ViewMapOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewMapOverlayBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the root tag is checked.
        return bind(inflater.inflate(R.layout.view_map_overlay, null, false), bindingComponent);
    }
    public static ViewMapOverlayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewMapOverlayBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout, or an untagged one,
        // throws a RuntimeException.
        if (!"layout/view_map_overlay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewMapOverlayBinding(bindingComponent, view);
    }
}
