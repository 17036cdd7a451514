/*
 * Binds a LocalServiceViewModel to a row with a service-type image, a text label, a checkbox and a
 * clickable root. It observes two things: the view model itself as local field 0 and its selected
 * ObservableBoolean as local field 1. Each change ORs its own bit into mDirtyFlags, and
 * executeBindings tests masks so that only views depending on the changed bits are read and
 * updated. The selected observable is registered again each time it is read, so the binding
 * follows whichever observable the view model currently holds.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;

public class ViewLocalServiceBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; only the checkbox is located by id, into slot 3.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(be.draletor.R.id.img_bg, 3);
    }
    // views
    public final android.widget.CheckBox imgBg;
    public final android.widget.ImageView imgServiceType;
    private final android.widget.RelativeLayout mboundView0;
    public final be.draletor.framework.view.PMUTextView txtServiceType;
    // variables
    private be.draletor.viewmodel.LocalServiceViewModel mLocalService;

    public ViewLocalServiceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two local field slots: 0 for the view model and 1 for its selected observable.
        super(bindingComponent, root, 2);
        // Four slots: the root at 0, the image at 1 and the text at 2 from layout tags, and the
        // checkbox at 3 from its id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imgBg = (android.widget.CheckBox) bindings[3];
        this.imgServiceType = (android.widget.ImageView) bindings[1];
        this.imgServiceType.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtServiceType = (be.draletor.framework.view.PMUTextView) bindings[2];
        this.txtServiceType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of all three masks in executeBindings (0x9, 0xb and 0xd), so a full
                // invalidate refreshes every bound view.
                mDirtyFlags = 0x8L;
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
        switch (variableId) {
            // Only variable id 8 is accepted; other ids return false.
            case 8 :
                setLocalService((be.draletor.viewmodel.LocalServiceViewModel) variable);
                return true;
        }
        return false;
    }

    public void setLocalService(be.draletor.viewmodel.LocalServiceViewModel localService) {
        // Registers the new view model as local field 0; the selected observable is registered
        // separately during executeBindings.
        updateRegistration(0, localService);
        this.mLocalService = localService;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of variable 8 before scheduling the rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public be.draletor.viewmodel.LocalServiceViewModel getLocalService() {
        return mLocalService;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLocalService((be.draletor.viewmodel.LocalServiceViewModel) object, fieldId);
            case 1 :
                return onChangeSelectedLoca((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLocalService(be.draletor.viewmodel.LocalServiceViewModel LocalService, int fieldId) {
        switch (fieldId) {
            // A whole-object change sets 0x1, which every mask includes, so all values are
            // re-read.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // fieldId 27 sets 0x4, which only the 0xd mask includes, so just the type text is
            // re-read and set.
            case 27: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * A change of the selected observable sets 0x2, which only the 0xb mask includes, so just the
     * selected state is refreshed.
     */
    private boolean onChangeSelectedLoca(android.databinding.ObservableBoolean SelectedLoca, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        be.draletor.viewmodel.LocalServiceViewModel localService = mLocalService;
        android.databinding.ObservableBoolean localServiceSelectedLocalService = null;
        java.lang.String localServiceSvgURL = null;
        java.lang.String localServiceType = null;
        android.view.View.OnClickListener localServiceOnToggle = null;
        boolean localServiceSelectedLocalServiceGet = false;

        // 0xf is the union of all four bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: after a fieldId 27 change the flags are 0x4; 0x4 & 0x9 is 0, so the URL and
            // listener are skipped, while 0x4 & 0xd is 4, so the type is read.
            if ((dirtyFlags & 0x9L) != 0 && localService != null) {
                // read localService.svgURL
                localServiceSvgURL = localService.getSvgURL();
                // read localService.onToggle
                localServiceOnToggle = localService.getOnToggle();
            }
            if ((dirtyFlags & 0xdL) != 0 && localService != null) {
                // read localService.type
                localServiceType = localService.getType();
            }
            // 0xb holds the view model bit, the selected bit and the invalidate bit; for flags
            // 0x2, 0x2 & 0xb is 2, so selected is read again.
            if ((dirtyFlags & 0xbL) != 0) {
                    if (localService != null) {
                        // read localService.selected
                        localServiceSelectedLocalService = localService.selected;
                    }
                    // Runs even when the view model is null, registering a null observable on
                    // local field 1 in that case.
                    updateRegistration(1, localServiceSelectedLocalService);
                    // With no observable the boolean stays false, and that false is what gets
                    // applied to the image.
                    if (localServiceSelectedLocalService != null) {
                        // read localService.selected.get()
                        localServiceSelectedLocalServiceGet = localServiceSelectedLocalService.get();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The static adapter receives the image view and the plain boolean, not the
            // observable.
            be.draletor.viewmodel.LocalServiceViewModel.selected(this.imgServiceType, localServiceSelectedLocalServiceGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The URL may be null here when the view model is null; image and click listener are
            // refreshed under the same 0x9 mask.
            be.draletor.viewmodel.LocalServiceViewModel.loadImage(this.imgServiceType, localServiceSvgURL);
            this.mboundView0.setOnClickListener(localServiceOnToggle);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The type string may be null when no view model is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtServiceType, localServiceType);
        }
    }

    public static ViewLocalServiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewLocalServiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ViewLocalServiceBinding) DataBindingUtil.inflate(inflater, R.layout.view_local_service, root,
                attachToRoot, bindingComponent);
    }

    public static ViewLocalServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewLocalServiceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_local_service, null, false), bindingComponent);
    }

    public static ViewLocalServiceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewLocalServiceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root can be bound; any other tag throws, and the
        // message includes the tag it found.
        if (!"layout/view_local_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewLocalServiceBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
