/*
 * Connects the activity_main layout to a MainViewModel. The constructor finds every view once by
 * binding slot. setViewModel and the observed-change callbacks set bits in mDirtyFlags, and
 * executeBindings later reads those bits to push the view model and its search view model into the
 * included view_search binding. All reads and writes of mDirtyFlags happen under the object's
 * monitor. executeBindings copies and clears the bits in one block, so a bit set during a pass is
 * kept for the next one. Instances come from the static inflate and bind methods.
 */
package be.draletor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.draletor.R;
import be.draletor.framework.view.PMUTextView;
import be.draletor.view.client.CarSelectorView;
import be.draletor.view.util.MapsContainer;
import be.draletor.view.util.MarkerCircle;
import be.draletor.viewmodel.MainSearchViewModel;
import be.draletor.viewmodel.MainViewModel;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class ActivityMainBinding extends ViewDataBinding {
    /**
     * Records which binding slot hosts an included layout; the static block sets it so slot 1
     * (mainLayout) holds view_search, whose binding lands in slot 2.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to binding slots 3 to 26 so mapBindings can place views that have no
     * binding expressions.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending-change bitmask: 1 is the view model, 2 the search view model, 4 the included search
     * binding and 8 a full invalidation; zero means there is nothing to rebind.
     */
    private long mDirtyFlags;
    public final DrawerLayout mainDrawer;
    public final RecyclerView mainDrawerListview;
    public final RelativeLayout mainDrawerLogoutBtn;
    public final MaterialRippleLayout mainDrawerLogoutBtnRipple;
    public final ImageView mainDrawerLogoutImage;
    public final PMUTextView mainDrawerLogoutText;
    public final MapsContainer mainFragmentContainer;
    public final RelativeLayout mainLayout;
    public final RelativeLayout mainOverlayCircleContainer;
    public final RelativeLayout mainOverlayContainer;
    public final MarkerCircle mainOverlayMarkerCircle;
    public final RelativeLayout mainOverlayMarkerContainer;
    public final FrameLayout mainOverlayMarkerDown;
    public final ImageView mainOverlayMarkerDownImg;
    public final FrameLayout mainOverlayMarkerUp;
    public final ImageView mainOverlayMarkerUpImg;
    public final View mainOverlayPlaceholder;
    public final FrameLayout mainOverlaySearching;
    public final RelativeLayout mainSearchFragmentContainer;
    private final FrameLayout mainRoot;
    public final CircularProgressView pbMarker;
    /**
     * Last value passed to setViewModel and null before that; executeBindings handles null by
     * passing null on to viewSearch.
     */
    private MainViewModel mViewModel;
    public final PMUTextView txtMarkerDistance;
    public final PMUTextView txtMarkerDistanceMin;
    public final View uiToolbarContainer;
    public final CarSelectorView viewCarSelector;
    public final View viewHiddenFixbar;
    public final LinearLayout viewMarkerInfo;
    /**
     * Binding of the included view_search layout; its pending state is checked, invalidated and
     * executed together with this binding's own.
     */
    public final ViewSearchBinding viewSearch;

    /**
     * The 3 passed to the superclass is the number of observed-object slots, matching localFieldId
     * 0 to 2 in onFieldChange.
     */
    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        // Starts with every bit set; invalidateAll below then narrows it to the full-invalidation
        // bit 8 before the first rebind.
        this.mDirtyFlags = -1;
        // mapBindings walks the view tree once and returns 27 slots indexed as in sViewsWithIds
        // and sIncludes, so every cast below depends on those two tables.
        Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.mainDrawer = (DrawerLayout) bindings[3];
        this.mainDrawerListview = (RecyclerView) bindings[22];
        this.mainDrawerLogoutBtn = (RelativeLayout) bindings[24];
        this.mainDrawerLogoutBtnRipple = (MaterialRippleLayout) bindings[23];
        this.mainDrawerLogoutImage = (ImageView) bindings[25];
        this.mainDrawerLogoutText = (PMUTextView) bindings[26];
        this.mainFragmentContainer = (MapsContainer) bindings[4];
        this.mainLayout = (RelativeLayout) bindings[1];
        // Views located by slot have their tag reset to null once found.
        this.mainLayout.setTag((Object) null);
        this.mainOverlayCircleContainer = (RelativeLayout) bindings[5];
        this.mainOverlayContainer = (RelativeLayout) bindings[21];
        this.mainOverlayMarkerCircle = (MarkerCircle) bindings[6];
        this.mainOverlayMarkerContainer = (RelativeLayout) bindings[7];
        this.mainOverlayMarkerDown = (FrameLayout) bindings[10];
        this.mainOverlayMarkerDownImg = (ImageView) bindings[11];
        this.mainOverlayMarkerUp = (FrameLayout) bindings[8];
        this.mainOverlayMarkerUpImg = (ImageView) bindings[9];
        this.mainOverlayPlaceholder = (View) bindings[17];
        this.mainOverlaySearching = (FrameLayout) bindings[16];
        this.mainSearchFragmentContainer = (RelativeLayout) bindings[18];
        this.mainRoot = (FrameLayout) bindings[0];
        this.mainRoot.setTag((Object) null);
        this.pbMarker = (CircularProgressView) bindings[12];
        this.txtMarkerDistance = (PMUTextView) bindings[14];
        this.txtMarkerDistanceMin = (PMUTextView) bindings[15];
        // Slot 0 is cast a second time, so uiToolbarContainer and mainRoot refer to the same root
        // FrameLayout.
        this.uiToolbarContainer = (View) bindings[0];
        this.uiToolbarContainer.setTag((Object) null);
        this.viewCarSelector = (CarSelectorView) bindings[20];
        this.viewHiddenFixbar = (View) bindings[19];
        this.viewMarkerInfo = (LinearLayout) bindings[13];
        this.viewSearch = (ViewSearchBinding) bindings[2];
        // Records this binding on the root view; invalidateAll then schedules the first rebind
        // with every value pushed.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 8, which both masks in executeBindings (11 and 9) contain. The next pass
     * therefore reloads the search view model and sets both values on viewSearch again. The
     * included binding is invalidated too.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR discards narrower pending bits, which bit 8 already
            // covers.
            this.mDirtyFlags = 8;
        }
        this.viewSearch.invalidateAll();
        requestRebind();
    }

    /**
     * True while this binding's own bits or the included viewSearch binding still have work
     * queued.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.viewSearch.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Generic setter keyed by variable id. Only id 31 is handled; any other id returns false, and
     * a value of the wrong type fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 31:
                setViewModel((MainViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(MainViewModel ViewModel) {
        // Observes the new view model in slot 0, replacing whatever was observed there, so its
        // change notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Tells listeners of this binding that variable 31 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public MainViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Called when an object registered in a slot reports a change: slot 0 is the main view model,
     * slot 1 its search view model and slot 2 the included binding. The return value says whether
     * a rebind is needed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MainViewModel) object, fieldId);
            case 1:
                return onChangeSearchViewMo((MainSearchViewModel) object, fieldId);
            case 2:
                return onChangeViewSearch((ViewSearchBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field id 0 sets bit 1; any other field id is ignored and returns false, so no rebind
     * follows.
     */
    private boolean onChangeViewModel(MainViewModel MainViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Field id 0 sets bit 2, which only mask 11 contains, so viewSearch receives the search view
     * model again while its parent view model is left as is.
     */
    private boolean onChangeSearchViewMo(MainSearchViewModel MainSearchViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets bit 4, which neither mask in executeBindings tests, so the pass only reaches
     * viewSearch.executePendingBindings.
     */
    private boolean onChangeViewSearch(ViewSearchBinding viewSearchBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies and clears the dirty bits under the lock, then acts on mask 11 (bits 1, 2, 8) and
     * mask 9 (bits 1, 8). Example: after setViewModel the bits are 1, so both masks match. The
     * search view model is read from the new view model and registered in slot 1, and both setters
     * on viewSearch run.
     */
    protected void executeBindings() {
        MainSearchViewModel mainSearchViewModel = null;
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MainViewModel viewModel = this.mViewModel;
        // The search view model is fetched and registered before the setters below use it; with a
        // null viewModel, null is registered, so slot 1 stops observing the old object.
        if ((11 & dirtyFlags) != 0) {
            if (viewModel != null) {
                mainSearchViewModel = viewModel.getSearchViewModel();
            }
            updateRegistration(1, mainSearchViewModel);
        }
        // The parent view model is set only for bits 1 or 8, not when just the search view model
        // reported a change.
        if ((9 & dirtyFlags) != 0) {
            this.viewSearch.setParentViewModel(viewModel);
        }
        if ((11 & dirtyFlags) != 0) {
            this.viewSearch.setViewModel(mainSearchViewModel);
        }
        // Runs the included binding's own pending work on every pass, whatever bits were set.
        this.viewSearch.executePendingBindings();
    }

    /**
     * Inflates activity_main with the default binding component; DataBindingUtil returns the
     * binding, which is cast to this type.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityMainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then checks the root through bind.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    public static ActivityMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a root tagged layout/activity_main_0; any other tag, null included, throws
     * RuntimeException instead of binding.
     */
    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new ActivityMainBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Fills the lookup tables before any instance is built. view_search is included inside
        // slot 1 with its binding at slot 2, and each id-only view gets a fixed slot from 3 to 26
        // that matches the constructor casts.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(28);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"view_search"}, new int[]{2}, new int[]{R.layout.view_search});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.main_drawer, 3);
        sViewsWithIds.put(R.id.main_fragment_container, 4);
        sViewsWithIds.put(R.id.main_overlay_circle_container, 5);
        sViewsWithIds.put(R.id.main_overlay_marker_circle, 6);
        sViewsWithIds.put(R.id.main_overlay_marker_container, 7);
        sViewsWithIds.put(R.id.main_overlay_marker_up, 8);
        sViewsWithIds.put(R.id.main_overlay_marker_up_img, 9);
        sViewsWithIds.put(R.id.main_overlay_marker_down, 10);
        sViewsWithIds.put(R.id.main_overlay_marker_down_img, 11);
        sViewsWithIds.put(R.id.pb_marker, 12);
        sViewsWithIds.put(R.id.view_marker_info, 13);
        sViewsWithIds.put(R.id.txt_marker_distance, 14);
        sViewsWithIds.put(R.id.txt_marker_distance_min, 15);
        sViewsWithIds.put(R.id.main_overlay_searching, 16);
        sViewsWithIds.put(R.id.main_overlay_placeholder, 17);
        sViewsWithIds.put(R.id.main_search_fragment_container, 18);
        sViewsWithIds.put(R.id.view_hidden_fixbar, 19);
        sViewsWithIds.put(R.id.view_car_selector, 20);
        sViewsWithIds.put(R.id.main_overlay_container, 21);
        sViewsWithIds.put(R.id.main_drawer_listview, 22);
        sViewsWithIds.put(R.id.main_drawer_logout_btn_ripple, 23);
        sViewsWithIds.put(R.id.main_drawer_logout_btn, 24);
        sViewsWithIds.put(R.id.main_drawer_logout_image, 25);
        sViewsWithIds.put(R.id.main_drawer_logout_text, 26);
    }
}
