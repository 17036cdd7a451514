/*
 * Ties the searching screen's layout to a SearchViewModel: the constructor maps the inflated views
 * into fields, and the view model's retry and prebook click listeners are copied onto the two
 * buttons. Setting the view model, or a whole-object change notification from it, marks bit 0x1
 * dirty, and invalidateAll marks bit 0x2. Either path calls requestRebind, which schedules
 * executeBindings; that method snapshots and clears those bits under the instance lock before
 * touching any view. Instances come from the static inflate or bind methods, which check the
 * root's layout tag before constructing.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUButton;
import be.draletor.framework.view.PMUTextView;
import be.draletor.viewmodel.SearchViewModel;

import com.balysv.materialripple.MaterialRippleLayout;

public class FragmentSearchingBinding extends ViewDataBinding {

    /**
     * No included sub-layouts, so mapBindings is given null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots in the array built by mapBindings; slots 0 to 2 are left for the root
     * and the two buttons, which are found by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.center, 3);
        sViewsWithIds.put(R.id.rotator, 4);
        sViewsWithIds.put(R.id.txt_error_label, 5);
        sViewsWithIds.put(R.id.txt_searching_label, 6);
        sViewsWithIds.put(R.id.view_buttons, 7);
        sViewsWithIds.put(R.id.view_try_again, 8);
        sViewsWithIds.put(R.id.view_prebook, 9);
    }

    // views
    public final PMUButton btnPrebook;
    public final PMUButton btnTryAgain;
    public final ImageView center;
    // variables
    private SearchViewModel mSearchViewModel;
    // runtime
    private final RelativeLayout mboundView0;
    /**
     * Starts with every bit set, then the constructor's invalidateAll narrows it to 0x2; bit 0x1
     * means the view model changed and bit 0x2 means a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final ImageView rotator;
    public final PMUTextView txtErrorLabel;
    public final PMUTextView txtSearchingLabel;
    public final LinearLayout viewButtons;
    public final MaterialRippleLayout viewPrebook;
    public final MaterialRippleLayout viewTryAgain;

    public FragmentSearchingBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; slot 0 holds the view model once it is
        // registered.
        super(bindingComponent, root, 1);
        // Ten slots, indices 0 to 9, matching the highest index in sViewsWithIds; each field below
        // casts its slot to the expected view type, so a layout edit that changes a view's type
        // fails here with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnPrebook = (be.draletor.framework.view.PMUButton) bindings[2];
        // The tag was only needed to find this view during mapping, so it is cleared.
        this.btnPrebook.setTag(null);
        this.btnTryAgain = (be.draletor.framework.view.PMUButton) bindings[1];
        this.btnTryAgain.setTag(null);
        this.center = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rotator = (android.widget.ImageView) bindings[4];
        this.txtErrorLabel = (be.draletor.framework.view.PMUTextView) bindings[5];
        this.txtSearchingLabel = (be.draletor.framework.view.PMUTextView) bindings[6];
        this.viewButtons = (android.widget.LinearLayout) bindings[7];
        this.viewPrebook = (com.balysv.materialripple.MaterialRippleLayout) bindings[9];
        this.viewTryAgain = (com.balysv.materialripple.MaterialRippleLayout) bindings[8];
        // Associates this binding with the root view.
        setRootTag(root);
        // Marks a full rebind so the first executeBindings pass sets both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs: 0x2 alone is enough, because every update in
                // executeBindings is guarded by the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the all-ones starting value, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 17 belongs to this layout; any other id returns false so the caller
        // knows it was not consumed. A wrong object type for id 17 throws ClassCastException from
        // the cast.
        switch (variableId) {
            case 17 :
                setSearchViewModel((SearchViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setSearchViewModel(SearchViewModel SearchViewModel) {
        // Moves observation to the new view model in slot 0 before storing it, so its change
        // callbacks reach onFieldChange with local id 0.
        updateRegistration(0, SearchViewModel);
        this.mSearchViewModel = SearchViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding itself that property 17 changed, then schedules a
        // rebind.
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public SearchViewModel getSearchViewModel() {
        return mSearchViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only registered slot; any other id is ignored and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSearchViewModel((SearchViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchViewModel(SearchViewModel SearchViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0, a change to the whole object, is handled; it forces the click
            // listeners to be re-read. Other field ids return false and cause no rebind.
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
        // Take and reset the flags under the lock, so a change arriving mid-pass sets fresh bits
        // for the next pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener searchViewModelOnRetry = null;
        android.view.View.OnClickListener searchViewModelOnPrebook = null;
        be.draletor.viewmodel.SearchViewModel searchViewModel = mSearchViewModel;

        // Either bit 0x1 or bit 0x2 triggers the read; with a null view model both listeners stay
        // null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (searchViewModel != null) {
                    // read searchViewModel.onRetry
                    searchViewModelOnRetry = searchViewModel.getOnRetry();
                    // read searchViewModel.onPrebook
                    searchViewModelOnPrebook = searchViewModel.getOnPrebook();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null listener here removes any handler set earlier, so clearing the view model
            // leaves both buttons without a click handler.
            this.btnPrebook.setOnClickListener(searchViewModelOnPrebook);
            this.btnTryAgain.setOnClickListener(searchViewModelOnRetry);
        }
    }

    public static FragmentSearchingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSearchingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding for it; the cast assumes the
        // layout maps to this class.
        return (FragmentSearchingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, be.draletor.R.layout.fragment_searching, root, attachToRoot, bindingComponent);
    }
    public static FragmentSearchingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSearchingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds directly, so the caller must attach the returned
        // root.
        return bind(inflater.inflate(be.draletor.R.layout.fragment_searching, null, false), bindingComponent);
    }
    public static FragmentSearchingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSearchingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag for this layout; a view from another layout, or one with no
        // tag, throws instead of being mapped wrongly.
        if (!"layout/fragment_searching_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSearchingBinding(bindingComponent, view);
    }
}
