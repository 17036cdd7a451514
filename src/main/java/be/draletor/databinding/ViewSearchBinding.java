/*
 * Binds the view_search layout to a MainSearchViewModel. The center button and the search box get
 * click listeners from the model, and the edit box gets the model's TextWatcher. setViewModel
 * registers the model in observed slot 0, so a change the model reports with fieldId 0 sets bit
 * 0x1, just as setViewModel does. executeBindings reads and applies the three values whenever bit
 * 0x1 or the invalidate-all bit 0x4 is set. A parentViewModel variable is accepted but not stored,
 * and its slot-1 handler sets bit 0x2, which no view depends on.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUEditText;
import be.draletor.framework.view.PMUTextView;
import be.draletor.view.client.MainSearchView;
import be.draletor.viewmodel.MainSearchViewModel;
import be.draletor.viewmodel.MainViewModel;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class ViewSearchBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-mapped views occupy slots 4 to 9. Slots 0 to 3 are the tagged views whose tags the
     * constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView mainOverlaySearcheditIcon;
    public final View mainOverlaySearchviewBreaker;
    public final ImageView mainOverlaySearchviewCenterBtn;
    public final MainSearchView mainOverlaySearchviewContainer;
    public final PMUEditText mainOverlaySearchviewEditbox;
    public final ImageView mainOverlaySearchviewIcon;
    public final CircularProgressView mainOverlaySearchviewProgress;
    public final PMUTextView mainOverlaySearchviewTextview;
    public final LinearLayout viewSearchBox;
    public final RelativeLayout viewSearchResults;
    /**
     * The current model, also held in observed slot 0. It is null until setViewModel is called and
     * may be set back to null.
     */
    private MainSearchViewModel mViewModel;
    /**
     * The watcher this binding last added to the edit box, or null. It is kept so a later pass can
     * remove exactly that one.
     */
    private TextWatcher mOldTextWatcher;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_overlay_searchview_icon, 4);
        sViewsWithIds.put(R.id.main_overlay_searchview_textview, 5);
        sViewsWithIds.put(R.id.main_overlay_searchview_progress, 6);
        sViewsWithIds.put(R.id.main_overlay_searchedit_icon, 7);
        sViewsWithIds.put(R.id.main_overlay_searchview_breaker, 8);
        sViewsWithIds.put(R.id.view_search_results, 9);
    }

    public ViewSearchBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed-field slots: 0 for viewModel and 1 for parentViewModel, matching
        // onFieldChange.
        super(bindingComponent, root, 2);
        // Ten slots: 0 to 3 from binding tags and 4 to 9 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mainOverlaySearcheditIcon = (ImageView) bindings[7];
        this.mainOverlaySearchviewBreaker = (View) bindings[8];
        this.mainOverlaySearchviewCenterBtn = (ImageView) bindings[3];
        this.mainOverlaySearchviewCenterBtn.setTag(null);
        this.mainOverlaySearchviewContainer = (MainSearchView) bindings[0];
        this.mainOverlaySearchviewContainer.setTag(null);
        this.mainOverlaySearchviewEditbox = (PMUEditText) bindings[2];
        this.mainOverlaySearchviewEditbox.setTag(null);
        this.mainOverlaySearchviewIcon = (ImageView) bindings[4];
        this.mainOverlaySearchviewProgress = (CircularProgressView) bindings[6];
        this.mainOverlaySearchviewTextview = (PMUTextView) bindings[5];
        this.viewSearchBox = (LinearLayout) bindings[1];
        this.viewSearchBox.setTag(null);
        this.viewSearchResults = (RelativeLayout) bindings[9];
        this.setRootTag(root);
        // Flags become 0x4, so the first pass runs with a null model: both click listeners are set
        // to null and no watcher is added.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x5 mask, so an invalidate always reapplies the listeners
                // and the watcher.
                mDirtyFlags = 0x4L;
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

    /**
     * Id 31 takes a MainSearchViewModel, and a value of another type throws ClassCastException at
     * the cast. Id 12 is accepted and ignored, and any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 31 :
                setViewModel((MainSearchViewModel) variable);
                break;
            case 12 :
                // parentViewModel is accepted but not bound by this layout
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setParentViewModel(MainViewModel parentViewModel) {
    }

    public MainViewModel getParentViewModel() {
        return null;
    }

    /**
     * updateRegistration replaces whatever slot 0 observed before with this model, so only the
     * current model's changes reach onChangeViewModel. Passing null clears the slot and leads to
     * null listeners on the next pass.
     */
    public void setViewModel(MainSearchViewModel viewModel) {
        this.updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public MainSearchViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Dispatches by slot: 0 is the model and 1 the parent model. Each cast assumes the object
     * registered in that slot.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((MainSearchViewModel) object, fieldId);
            case 1 :
                return onChangeParentViewMo((MainViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks bit 0x1 and returns true. A change reported with any other field id is
     * ignored, so it does not refresh the listeners or the watcher.
     */
    private boolean onChangeViewModel(MainSearchViewModel viewModel, int fieldId) {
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
    /**
     * Marks bit 0x2, which lies outside the 0x5 mask, so a parent change leaves every view as it
     * is.
     */
    private boolean onChangeParentViewMo(MainViewModel parentViewModel, int fieldId) {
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

    /**
     * Snapshots and clears the flags under the lock, then reads the model field once, so a
     * setViewModel during the pass takes effect on the next one. Example: after setViewModel(m)
     * the flags are 0x1, and 0x1 & 0x5 is 1. So the watcher and both listeners are read from m and
     * applied.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainSearchViewModel viewModel = mViewModel;
        TextWatcher textWatcherViewModel = null;
        View.OnClickListener centerClickedViewMod = null;
        View.OnClickListener searchClickedViewMod = null;
        // With a null model all three stay null. This clears both click listeners and removes the
        // previously added watcher.
        if ((dirtyFlags & 0x5L) != 0) {
                if (viewModel != null) {
                    // read viewModel.TextWatcher
                    textWatcherViewModel = viewModel.getTextWatcher();
                    // read viewModel.CenterClicked
                    centerClickedViewMod = viewModel.getCenterClicked();
                    // read viewModel.SearchClicked
                    searchClickedViewMod = viewModel.getSearchClicked();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // setOnClickListener replaces any listener set elsewhere on the button; the same holds
            // for the search box below.
            this.mainOverlaySearchviewCenterBtn.setOnClickListener(centerClickedViewMod);
            // Unlike the click listeners, this swaps only the watcher this binding added earlier,
            // leaving any other watchers on the edit box in place.
            if (mOldTextWatcher != textWatcherViewModel) {
                // Example: a first pass with watcher A adds A. After a new model with watcher B, A
                // is removed and B added. With a null model, B is removed and nothing is added.
                // When the model returns the same watcher, nothing changes.
                if (mOldTextWatcher != null) {
                    this.mainOverlaySearchviewEditbox.removeTextChangedListener(mOldTextWatcher);
                }
                if (textWatcherViewModel != null) {
                    this.mainOverlaySearchviewEditbox.addTextChangedListener(textWatcherViewModel);
                }
                // The watcher is recorded even when null, so the next pass does not try to remove
                // one that is already gone.
                mOldTextWatcher = textWatcherViewModel;
            }
            this.viewSearchBox.setOnClickListener(searchClickedViewMod);
        }
    }
    public static ViewSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Used when a parent is given. The parentless overloads below go through bind and its tag
     * check instead.
     */
    public static ViewSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewSearchBinding)DataBindingUtil.<ViewSearchBinding>inflate(inflater, R.layout.view_search, root, attachToRoot, bindingComponent);
    }
    public static ViewSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewSearchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.view_search, null, false), bindingComponent);
    }
    public static ViewSearchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for view_search is accepted; otherwise a RuntimeException reports the
        // tag found.
        if (!"layout/view_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewSearchBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): parentViewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
