/*
 * Runs the client's main map screen: a map fragment with a fixed centre pin, a navigation drawer,
 * a car selector, a search bar and a searching overlay. onCreate builds the layout through data
 * binding, then ButterKnife fills the view fields, and only then does it wire the drawer, the
 * toolbar and the map fragment. Otto bus events drive the rest: marker moves run the pin
 * animations, start and cancel events switch the searching overlay on and off, and drawer
 * selections open other activities. A search is tracked in two ways, by the mSearching flag and by
 * whether a fragment tagged "searchingfragment" exists. onStart and onStop attach and detach the
 * view-model listeners in pairs.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.adapter.NavigationDrawerAdapter;
import be.draletor.databinding.ActivityMainBinding;
import be.draletor.helpers.ParseHelper;
import be.draletor.listener.CancelSearchEvent;
import be.draletor.listener.ConnectivityEvent;
import be.draletor.listener.MarkerEvent;
import be.draletor.listener.NavigationItemSelectedEvent;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.listener.StartSearchEvent;
import be.draletor.listener.TaxiSelectedOnMapEvent;
import be.draletor.listener.UpdateMarkerTextEvent;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.NavigationDrawerItem;
import be.draletor.model.PromoCode;
import be.draletor.model.User;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.view.util.ISearchBarCompatible;
import be.draletor.view.util.MarkerCircle;
import be.draletor.viewmodel.MainSearchViewModel;
import be.draletor.viewmodel.MainViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends ClientActivity implements View.OnClickListener, ISearchBarCompatible {
    /**
     * Duration in milliseconds of the slide and fade that onActionBarAutoShowOrHide applies to the
     * header views.
     */
    private static final int HEADER_HIDE_ANIM_DURATION = 300;

    /**
     * Assigned in onCreate. Most map, marker and search methods below dereference it, so they must
     * not run before onCreate has finished.
     */
    protected MainMapFragment mPickerMapFragment;

    @InjectView(R.id.main_drawer) DrawerLayout mDrawerLayout;
    @InjectView(R.id.main_drawer_listview) RecyclerView mDrawerListView;
    @InjectView(R.id.main_drawer_logout_btn) RelativeLayout mLogoutLayout;
    @InjectView(R.id.main_drawer_logout_text) TextView mLogoutText;

    @InjectView(R.id.view_car_selector) CarSelectorView mCarSelector;
    @InjectView(R.id.toolbar) Toolbar mToolbar;

    @InjectView(R.id.view_marker_info) LinearLayout viewMarkerInfo;
    @InjectView(R.id.main_overlay_searching) FrameLayout viewMarkerSearching;
    @InjectView(R.id.txt_marker_distance) TextView txtDistance;
    @InjectView(R.id.pb_marker) CircularProgressView pbMarker;

    @InjectView(R.id.main_overlay_marker_up) FrameLayout mOverlayMarkerUp;
    @InjectView(R.id.main_overlay_marker_down) FrameLayout mOverlayMarkerDown;
    @InjectView(R.id.main_overlay_marker_circle) MarkerCircle mMarkerCircle;
    @InjectView(R.id.main_overlay_marker_container) ViewGroup mMarkerContainer;

    @InjectView(R.id.main_overlay_searchview_breaker) View mSearchBreaker;
    @InjectView(R.id.main_overlay_searchview_center_btn) ImageView mCenterMapBtn;
    @InjectView(R.id.view_search) MainSearchView mSearchContainer;

    /**
     * Both animator sets are built the first time they are needed and then reused for every later
     * transition.
     */
    private AnimatorSet markerDownAnimation;
    private AnimatorSet markerUpAnimation;

    private Context mContext;
    private FragmentManager mFragmentManager;

    private ServiceRequestManager mServiceRequestManager;

    /**
     * Kept in step by the drawer toggle callbacks and by onPostCreate. The toolbar navigation
     * click and onBackPressed read it to decide whether to open or close the drawer.
     */
    private boolean isDrawerOpened;
    private NavigationDrawerAdapter mDrawerAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Circles currently drawn on the map for local services. They are kept so that the next
     * drawLocalServices call can remove them before drawing again.
     */
    private List<Circle> mServiceOverlays = new ArrayList<Circle>();

    /**
     * The first marker event makes the down pin and the circle visible before any animation runs.
     */
    private boolean isFirstRun = true;

    private ActivityMainBinding mBinding;
    private MainViewModel mViewModel;
    private MainSearchViewModel mSearchViewModel;

    private SearchingFragment mSearchingFragment;

    /**
     * True if the action bar is shown.
     */
    private boolean mActionBarShown = true;

    /**
     * Header views that are hidden and shown together with the action bar.
     */
    private ArrayList<View> mHideableHeaderViews = new ArrayList<>();

    /**
     * Guards startSearch against a second start and keeps the goBananas camera loop running. It is
     * separate from isSearching(), which checks for the fragment instead.
     */
    private boolean mSearching = false;

    /**
     * Starts as DOWN, so the first DOWN event only records the state, while the first UP event
     * plays the up animation.
     */
    private MarkerEvent.MARKER_STATE mCurrentMarkerState = MarkerEvent.MARKER_STATE.DOWN;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the binding because it is passed to mBinding.setViewModel right below.
        mViewModel = new MainViewModel(this);

        // Inflates the layout and sets it as content. This must happen before MainSearchViewModel
        // reads the binding's search container and before ButterKnife.inject looks up views.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mSearchViewModel = new MainSearchViewModel(mBinding.viewSearch.mainOverlaySearchviewContainer);
        mBinding.setViewModel(mViewModel);

        mContext = getApplicationContext();
        mFragmentManager = getSupportFragmentManager();
        mServiceRequestManager = TaxiSingleton.getInstance().getServiceRequestManager();

        // Fills every @InjectView field. The drawer, toolbar and overlay setup below depends on
        // these fields being set.
        ButterKnife.inject(this);

        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("main");
        TaxiSingleton.getInstance().getLatestSettings();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Looks the drawer up again by the same id that injection used, so the field points to the
        // same drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        // The toggle links the drawer to the toolbar's navigation icon. Its callbacks keep
        // isDrawerOpened current and refresh the options menu.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isDrawerOpened = false;
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Raises the drawer list above its siblings and relayouts the drawer before the
                // standard open handling runs.
                mDrawerListView.bringToFront();
                mDrawerLayout.requestLayout();
                super.onDrawerOpened(drawerView);
                isDrawerOpened = true;
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // syncState is called after setSupportActionBar so the toggle icon matches the drawer's
        // current state.
        mDrawerToggle.syncState();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation click opens or closes the drawer according to isDrawerOpened rather than
        // the drawer's live state.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (isDrawerOpened) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
            }
        });

        // getNavigationDrawerElements reads resources through mContext, so mContext must already
        // be set above.
        mDrawerAdapter = new NavigationDrawerAdapter(mContext, getNavigationDrawerElements());
        mDrawerListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mDrawerListView.setLayoutManager(mLayoutManager);
        mDrawerListView.setAdapter(mDrawerAdapter);

        mLogoutLayout.setOnClickListener(this);

        // The marker area shows its progress indicator until hideMarkerLoader or noProvidersFound
        // swaps in the distance info.
        showMarkerLoader();

        // mPickerMapFragment is only assigned a few lines further down, so on a fresh instance
        // this check sees null and calls showLoading.
        if (mPickerMapFragment != null && mPickerMapFragment.isReady())
            hideLoading();
        else
            showLoading();

        // replace swaps out whatever fragment is already in the container, and the fragment is
        // tagged "mapfragment".
        FragmentTransaction t = mFragmentManager.beginTransaction();
        mPickerMapFragment = MainMapFragment.newMapInstance(null);
        t.replace(R.id.main_fragment_container, mPickerMapFragment, "mapfragment");
        t.commit();

        mCenterMapBtn.setOnClickListener(this);
        // The centre button stays hidden until the marker drops after being lifted, which triggers
        // showCenterMapButton.
        hideCenterMapButton();

        // These starting values match the DOWN state: the up pin is invisible and the circle is
        // faint.
        mOverlayMarkerUp.setAlpha(0f);
        mMarkerCircle.setAlpha(0.1f);

        // The toolbar is the only view that showOrHideActionBar slides and fades.
        mHideableHeaderViews.add(mToolbar);

        // Register for push notifications
        ParseHelper.registerForPushNotifications();
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name. If the identifier is not
     * found, getIdentifier returns 0 and so does this method.
     */
    @Override
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public ActivityMainBinding getBinding() {
        return mBinding;
    }

    /**
     * Called when the marker goes from UP to DOWN. It marks the map as no longer centred, shows
     * the user's real position, and reveals the centre button along with its separator.
     */
    public void showCenterMapButton() {

        TaxiSingleton.getInstance().setMapCentered(false);
        mPickerMapFragment.showUserRealPosition();

        mSearchBreaker.setVisibility(View.VISIBLE);
        mCenterMapBtn.setVisibility(View.VISIBLE);

    }

    private void hideCenterMapButton() {

        mSearchBreaker.setVisibility(View.GONE);
        mCenterMapBtn.setVisibility(View.GONE);

    }

    /**
     * Reverses showCenterMapButton. It centres the map on the marker, passing cb through (cb may
     * be null), clears the moved location, and marks the map centred. It then resets the request's
     * from location to the user's location and recalculates the distance.
     */
    public void centerMapToLocation(GoogleMap.CancelableCallback cb) {

        mPickerMapFragment.centerMapToMarker(false, cb);
        TaxiSingleton.getInstance().setMovedUserLocation(null);
        hideCenterMapButton();
        TaxiSingleton.getInstance().setMapCentered(true);

        mServiceRequestManager.setFromLocation(Location.userLocation(this));

        mViewModel.calculateDistance();

    }

    @Override
    public void centerMapToLocation() {
        centerMapToLocation(null);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scheduling, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item reports the event as handled. Only the home item acts, and it finishes the
     * activity.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override public void showConnectivityError() {
    }

    public FragmentManager getActFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Reads the drawer's actual state once the activity is created, for example after a restore,
     * so the toggle logic starts correct.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        isDrawerOpened = mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        Log.i("Client", "MainActivity onSaveInstanceState called");
        super.onSaveInstanceState(outState);
    }

    /**
     * Back is used up by the first case that applies, in this order: close the drawer, cancel a
     * running search, close the car selector, hide the search view, and otherwise go to the
     * launcher.
     */
    @Override
    public void onBackPressed() {
        // Close drawer if opened
        if (isDrawerOpened) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            // Cancel a running search
            Fragment searchingfragment = getSupportFragmentManager().findFragmentByTag("searchingfragment");
            if (searchingfragment != null) {
                // The event goes to cancelSearch with MANUAL, which also hides the overlay and
                // pops the searching fragment.
                BusProvider.getInstance().post(new CancelSearchEvent(CancelSearchEvent.DataState.MANUAL));
                return;
            }

            // Let car selector decide if it can save this press
            if (mCarSelector.getViewModel() != null && mCarSelector.getViewModel().isOpen()) {
                mCarSelector.getViewModel().setOpen(false);
            // Let search view decide if it can save this press
            } else if (mSearchViewModel.isSearchShown()) {
                mSearchViewModel.hideSearch();
            } else {
                // We are at home, go to the home screen
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        }
    }

    /**
     * The ids 0 to 3 match the items built in getNavigationDrawerElements. 1337 is not among the
     * items built here, and any id without a case only closes the drawer. Every branch uses the
     * same request code.
     */
    @Subscribe
    public void navItemClicked(NavigationItemSelectedEvent event) {

        mDrawerLayout.closeDrawer(Gravity.START);
        Intent navIntent;

        switch (event.item.id) {
            case 0:
                navIntent = new Intent(this, PrebookListActivity.class);
                startActivityForResult(navIntent, 1001);
                break;
            case 1:
                navIntent = new Intent(this, EditProfileActivity.class);
                startActivityForResult(navIntent, 1001);
                break;
            case 2:
                navIntent = new Intent(this, CreditCardsActivity.class);
                startActivityForResult(navIntent, 1001);
                break;
            case 3:
                navIntent = new Intent(this, HistoryActivity.class);
                startActivityForResult(navIntent, 1001);
                break;
            case 1337:
                navIntent = new Intent(this, DebugActivity.class);
                startActivityForResult(navIntent, 1001);
                break;
        }

    }

    @Subscribe
    public void onMarkerSelected(TaxiSelectedOnMapEvent markerSelectedEvent) {
    }

    /**
     * Each marker move closes the car selector unless a search fragment is present, then passes
     * the new state to the pin animation.
     */
    @Subscribe
    public void onMarkerEvent(MarkerEvent event) {
        TaxiSingleton.trackEvent("map", "move-marker", null);
        if (!isSearching()) {
            mCarSelector.getViewModel().setOpen(false);
        }
        changeOverlayMarkerState(event.action);
    }

    public void updateMarkerText(String text) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onStart() {
        super.onStart();

        // Pairs with the removeListeners calls in onStop, so listeners only fire while the
        // activity is started.
        mViewModel.addListeners();
        mSearchViewModel.addListeners();

        // Redraws the service circles on every start, so a change to the debug overlay setting
        // shows up when the user returns.
        drawLocalServices();
    }

    @Override protected void onStop() {
        super.onStop();

        mViewModel.removeListeners();
        mSearchViewModel.removeListeners();
    }

    /**
     * Branches on the result code, not the request code. 9005 shows its dialog on its own check,
     * while 9006 and 9012 exclude each other. Whatever the result, the targeted taxi is cleared at
     * the end.
     */
    @Override protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // When the ride is finished bring up the dialog.
        if (responseCode == 9005) {
            new MaterialDialog.Builder(this)
                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FINISHED_TITLE))
                            .content(getString(R.string.dialog_user_finished_ride_content))
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .show();
        }

        if (responseCode == 9006) { // came from payment settings with info
            // Reads the extra from intent directly, so this branch requires an intent to have been
            // returned.
            UserPaymentOption card = (UserPaymentOption) intent.getSerializableExtra("card_info");
            mCarSelector.getViewModel().setCard(card);
        } else if (responseCode == 9012) { // came from promo code with info
            PromoCode code = (PromoCode) intent.getSerializableExtra("promocode");
            mCarSelector.getViewModel().setPromoCode(code);
        }

        TaxiSingleton.getInstance().getServiceSearchManager().setTargetedTaxi(null);
    }

    @Override public void onClick(View v) {
        int ID = v.getId();
        switch (ID) {
            case R.id.main_drawer_logout_btn:
                // Initiate the logout method
                Observable<User> logoutFlow = TaxiSingleton.getInstance().getAuthController().logout(
                        getApplicationContext()
                );
                // Logout runs on the io scheduler and reports back on the main thread. Success and
                // failure both restart to the splash screen.
                logoutFlow.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<User>() {
                            @Override public void onCompleted() {
                            }

                            @Override public void onError(Throwable e) {
                                // The logout failed, kick the user out of this activity anyway
                                restart();
                            }

                            @Override public void onNext(User user) {
                                // The user has been logged out, proceed to the ClientSplashActivity
                                restart();
                            }
                        });
                break;
        }
    }

    public void restart() {
        Intent i = new Intent(this, ClientSplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so back cannot
        // return to this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Builds the four drawer items with ids 0 to 3. navItemClicked depends on these ids, so they
     * must stay in step with its switch.
     */
    private ArrayList<NavigationDrawerItem> getNavigationDrawerElements() {

        Resources res = mContext.getResources();
        ArrayList<NavigationDrawerItem> elements = new ArrayList<>();


        NavigationDrawerItem prebook = new NavigationDrawerItem(0
                , TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_BOOKINGS)
                , res.getDrawable(R.drawable.ic_drawer_prebook));
        elements.add(prebook);

        NavigationDrawerItem profile = new NavigationDrawerItem(1
                , TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROFILE)
                , res.getDrawable(R.drawable.v1_profile_icon));
        elements.add(profile);

        NavigationDrawerItem payment = new NavigationDrawerItem(2
                , TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PAYMENTOPTIONS)
                , res.getDrawable(R.drawable.v1_options_icon));
        elements.add(payment);

        NavigationDrawerItem history = new NavigationDrawerItem(3
                , TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_HISTORY)
                , res.getDrawable(R.drawable.ic_history));
        elements.add(history);

        return elements;
    }

    @Subscribe
    public void updateMarkerEvent(UpdateMarkerTextEvent updateMarkerTextEvent){
        updateMarkerText(updateMarkerTextEvent.markerText);
    }

    @Override @Subscribe
    public void onConnectivityEvent(ConnectivityEvent event) {
        super.onConnectivityEvent(event);
    }

    @Override @Subscribe
    public void onTaxiSearchEvent(ServiceRequestStateEvent event) {
        super.onTaxiSearchEvent(event);
    }

    @Override protected void back() {

    }

    /**
     * Shows "X" in place of a distance and swaps the progress indicator for the info view.
     */
    public void noProvidersFound(){
        txtDistance.setText("X");
        hideMarkerLoader();
    }

    /**
     * hideMarkerLoader and showMarkerLoader always set the progress indicator and the info view to
     * opposite visibilities.
     */
    public void hideMarkerLoader(){
        pbMarker.setVisibility(View.GONE);
        viewMarkerInfo.setVisibility(View.VISIBLE);
    }

    public void showMarkerLoader(){
        pbMarker.setVisibility(View.VISIBLE);
        viewMarkerInfo.setVisibility(View.GONE);
    }

    /**
     * Reusing the activity through a new intent recentres the map and clears the targeted taxi. It
     * shows the finished dialog only when the extra "show_ok_dialog" is true.
     */
    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        centerMapToLocation();

        TaxiSingleton.getInstance().getServiceSearchManager().setTargetedTaxi(null);

        Bundle extras = intent.getExtras();
        if (extras != null && extras.getBoolean("show_ok_dialog")) {
            new MaterialDialog.Builder(this)
                    .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FINISHED_TITLE))
                            .content(getString(R.string.dialog_user_finished_ride_content))
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .show();
        }
    }

    /**
     * Animates only on a real transition. For example, with DOWN stored, a DOWN event does nothing
     * and an UP event plays the up animation. A following DOWN event then shows the centre button,
     * plays the down animation and refreshes the address. The new state is stored in every case.
     */
    public void changeOverlayMarkerState(MarkerEvent.MARKER_STATE new_state) {

        if (isFirstRun) {
            isFirstRun = false;
            mOverlayMarkerDown.setVisibility(View.VISIBLE);
            mMarkerCircle.setVisibility(View.VISIBLE);
        }

        switch (new_state) {
            case DOWN:
                if (mCurrentMarkerState == MarkerEvent.MARKER_STATE.UP) {

                    showCenterMapButton();

                    if (markerDownAnimation == null) {
                        markerDownAnimation = new AnimatorSet();

                        Log.i("Client", "Moving marker Down");

                        // DOWN moves both pins to translationY 10 and the circle to 15, over 250
                        // and 150 ms. The down pin appears in 50 ms, the up pin fades out in 150 ms,
                        // and the circle grows from 0.2 to 1 while dimming to 0.2.
                        ObjectAnimator slideDownPin = ObjectAnimator.ofFloat(mOverlayMarkerDown, "translationY", 10f).setDuration(250);
                        ObjectAnimator slideUpPin = ObjectAnimator.ofFloat(mOverlayMarkerUp, "translationY", 10f).setDuration(250);
                        ObjectAnimator fadeInPin = ObjectAnimator.ofFloat(mOverlayMarkerDown, "alpha", 0f, 1f).setDuration(50);
                        ObjectAnimator fadeOutPin = ObjectAnimator.ofFloat(mOverlayMarkerUp, "alpha", 1f, 0f).setDuration(150);
                        ObjectAnimator scaleupx = ObjectAnimator.ofFloat(mMarkerCircle, "scaleX", 0.2f, 1f).setDuration(150);
                        ObjectAnimator scaleupy = ObjectAnimator.ofFloat(mMarkerCircle, "scaleY", 0.2f, 1f).setDuration(150);
                        ObjectAnimator circleAlpha = ObjectAnimator.ofFloat(mMarkerCircle, "alpha", 1f, 0.2f).setDuration(150);
                        ObjectAnimator slideCircle = ObjectAnimator.ofFloat(mMarkerCircle, "translationY", 15f).setDuration(150);

                        markerDownAnimation.playTogether(slideDownPin, slideUpPin, fadeOutPin, fadeInPin, scaleupx, scaleupy, circleAlpha, slideCircle);
                    }

                    // Cancels both sets before starting one, so a transition that arrives
                    // mid-animation does not leave two sets driving the same properties.
                    if(markerDownAnimation!=null)markerDownAnimation.cancel();
                    if(markerUpAnimation!=null)markerUpAnimation.cancel();

                    markerDownAnimation.start();

                    // The address is refreshed only when the pin settles, not while it is lifted.
                    mPickerMapFragment.refreshAddress();

                }
                break;
            case UP:
                if (mCurrentMarkerState == MarkerEvent.MARKER_STATE.DOWN) {

                    Log.i("Client", "Moving marker Up");

                    if (markerUpAnimation == null) {
                        markerUpAnimation = new AnimatorSet();

                        // Mirrors the DOWN set. Pins move to translationY -10 and the circle to
                        // -15, the up pin appears in 50 ms, the down pin fades in 150 ms, and the
                        // circle shrinks from 1 to 0.2 while its alpha rises from 0.2 to 1.
                        ObjectAnimator slideDownPin = ObjectAnimator.ofFloat(mOverlayMarkerDown, "translationY", -10f).setDuration(250);
                        ObjectAnimator slideUpPin = ObjectAnimator.ofFloat(mOverlayMarkerUp, "translationY", -10f).setDuration(250);
                        ObjectAnimator fadeInPin = ObjectAnimator.ofFloat(mOverlayMarkerUp, "alpha", 0f, 1f).setDuration(50);
                        ObjectAnimator fadeOutPin = ObjectAnimator.ofFloat(mOverlayMarkerDown, "alpha", 1f, 0f).setDuration(150);
                        ObjectAnimator scaledownx = ObjectAnimator.ofFloat(mMarkerCircle, "scaleX", 1f, 0.2f).setDuration(150);
                        ObjectAnimator scaledowny = ObjectAnimator.ofFloat(mMarkerCircle, "scaleY", 1f, 0.2f).setDuration(150);
                        ObjectAnimator circleAlpha = ObjectAnimator.ofFloat(mMarkerCircle, "alpha", 0.2f, 1f).setDuration(150);
                        ObjectAnimator slideCircle = ObjectAnimator.ofFloat(mMarkerCircle, "translationY", -15f).setDuration(150);


                        markerUpAnimation.playTogether(slideDownPin, slideUpPin, fadeInPin,fadeOutPin,scaledownx,scaledowny,circleAlpha,slideCircle);
                    }

                    if(markerDownAnimation!=null)markerDownAnimation.cancel();
                    if(markerUpAnimation!=null)markerUpAnimation.cancel();

                    markerUpAnimation.start();
                }
                break;
        }
        // Recorded even when no animation ran, so repeated events of the same kind stay no-ops.
        mCurrentMarkerState = new_state;
    }

    @Subscribe
    public void startSearch(StartSearchEvent event){

        // Only a START or RESTART event starts a search, and only while no search is running, so a
        // duplicate start is ignored.
        if(mSearching == false && (event.dataState == StartSearchEvent.DataState.START || event.dataState == StartSearchEvent.DataState.RESTART)){
            mSearching = true;
            // Stops location updates and freezes map gestures so that only the random camera loop
            // moves the map during the search.
            mPickerMapFragment.stopLocationUpdates();
            mPickerMapFragment.getMap().getUiSettings().setAllGesturesEnabled(false);

            mCarSelector.setVisibility(View.GONE);

            viewMarkerSearching.setVisibility(View.VISIBLE);
            mMarkerContainer.setVisibility(View.GONE);
            mMarkerCircle.setVisibility(View.GONE);

            mSearchContainer.setVisibility(View.GONE);

            // Adds the fragment only if none is tagged yet, which keeps a second overlay off the
            // stack.
            if(!isSearching()) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The back stack entry lets hideSearching remove the overlay with popBackStack.
                transaction.addToBackStack("searchingfragment");
                transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out, R.anim.activity_fade_in, R.anim.activity_fade_out);

                mSearchingFragment = new SearchingFragment();
                transaction.add(R.id.main_overlay_container, mSearchingFragment, "searchingfragment");

                transaction.commit();
            }
            // Starts the camera loop, which keeps going until mSearching is false.
            goBananas();
        }
    }


    /**
     * Keeps animating the camera to random points around the user while a search is running.
     */
    private void goBananas(){

        // Picks a random point inside the radius around the stored location, then animates the
        // camera there over 2000 ms at zoom 16. When that animation finishes, it calls itself
        // again.
        double x0 = TaxiSingleton.getInstance().getLocation().longitude;
        double y0 = TaxiSingleton.getInstance().getLocation().latitude;

        Random random = new Random();

        // Radius in degrees (about one kilometer)
        double radiusInDegrees = 0.009009009227156639;

        double u = random.nextDouble();
        double v = random.nextDouble();
        // Taking sqrt(u) spreads the points evenly over the disc's area instead of bunching them
        // near the centre. For example, u = 0.25 puts the point at half the radius.
        double w = radiusInDegrees * Math.sqrt(u);
        double t = 2 * Math.PI * v;
        double x = w * Math.cos(t);
        double y = w * Math.sin(t);

        // A degree of longitude gets shorter as latitude rises, so the x offset is divided by the
        // cosine of the latitude. At 60 degrees the cosine is 0.5, which doubles the longitude
        // offset.
        double new_x = x / Math.cos(Math.toRadians(y0));

        double foundLongitude = new_x + x0;
        double foundLatitude = y + y0;


        mPickerMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(foundLatitude, foundLongitude), 16), 2000, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // The loop ends once mSearching is false. An interrupted animation calls onCancel,
                // which does not reschedule.
                if(mSearching){
                    goBananas();
                }
            }

            @Override public void onCancel() {
            }
        });
    }

    @Subscribe
    public void cancelSearch(CancelSearchEvent event){

        // Any cancel stops the camera loop and recentres on the stored location. Only a MANUAL
        // cancel also tells the search manager and restores the normal UI here.
        mSearching = false;
        mPickerMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(TaxiSingleton.getInstance().getLocation(), 16));

        if (event.dataState == CancelSearchEvent.DataState.MANUAL) {
            TaxiSingleton.getInstance().getServiceSearchManager().clientCancelled();

            hideSearching();
        }
    }

    /**
     * Undoes startSearch: it re-enables gestures and location updates, restores the hidden views,
     * and pops the top back stack entry, which holds the searching fragment.
     */
    public void hideSearching(){
        mPickerMapFragment.getMap().getUiSettings().setAllGesturesEnabled(true);
        mPickerMapFragment.startLocationUpdates();

        mCarSelector.setVisibility(View.VISIBLE);

        viewMarkerSearching.setVisibility(View.GONE);
        mMarkerContainer.setVisibility(View.VISIBLE);
        mSearchContainer.setVisibility(View.VISIBLE);
        mMarkerCircle.setVisibility(View.VISIBLE);

        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void goToActivity(Class activity) {
        // Takes down an active search overlay before handing off to the parent class's navigation.
        Fragment searchingFragment = getSupportFragmentManager().findFragmentByTag("searchingfragment");
        if (searchingFragment != null) {
            mSearching = false;
            hideSearching();
        }
        super.goToActivity(activity);
    }

    /**
     * Checks whether the fragment exists rather than reading mSearching, so it stays true until
     * the pop has been applied.
     */
    public boolean isSearching() {
        Fragment searchingFragment = getSupportFragmentManager().findFragmentByTag("searchingfragment");
        return (searchingFragment != null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the taxi markers each time the activity leaves the foreground.
        mPickerMapFragment.clearTaxiMarkers();
    }

    /**
     * Always removes the circles drawn before. It draws new ones only when the debug overlay is on
     * and the local service manager has a cached list.
     */
    public void drawLocalServices() {
        for (Circle circle : mServiceOverlays) {
            circle.remove();
        }
        mServiceOverlays.clear();
        if (TaxiSingleton.getInstance().isDebugOverlay()) {
            Log.i("Client", "All local services in the selectable map activity");
            if(TaxiSingleton.getInstance().getLocalServiceManager()!=null
                    &&TaxiSingleton.getInstance().getLocalServiceManager().getCachedServices()!=null) {
                Log.i(
                        "Client",
                        "Cached Services: " + TaxiSingleton.getInstance().getLocalServiceManager().getCachedServices().size()
                );
                for (ServiceLocation service : TaxiSingleton.getInstance().getLocalServiceManager().getCachedServices()) {
                    drawLocalService(service);
                }
            }
        }
    }

    private void drawLocalService(ServiceLocation service) {
        // Skips drawing while the map is null. The circle is sized from the service location's
        // radius in metres.
        if(mPickerMapFragment.getMap() != null) {
            // Instantiate a new CircleOptions object and define the center and radius
            double radiusInMeters = service.getLocation().getRadius();

            // Both colours are ARGB values in the same hue, with the outline's alpha twice the
            // fill's.
            int strokeColor = 0x44FF0000;
            int shadeColor = 0x22FF0000;

            CircleOptions circleOptions = new CircleOptions()
                    .center(service.getLocation().getCoordinates())
                    .radius(radiusInMeters)
                    .fillColor(shadeColor)
                    .strokeColor(strokeColor)
                    .strokeWidth(8);
            mServiceOverlays.add(mPickerMapFragment.getMap().addCircle(circleOptions));
        }
    }

    @Override
    public void showOrHideActionBar(boolean show) {
        // Animates only when the requested state differs, so repeated calls with the same value do
        // nothing.
        if (show != mActionBarShown) {
            mActionBarShown = show;
            onActionBarAutoShowOrHide(show);
        }
    }

    /**
     * Called when the action bar should be shown or hidden. Hiding slides the header views up and fades them out,
     * showing slides them back in and fades them in.
     */
    protected void onActionBarAutoShowOrHide(boolean shown) {
        for (View view : mHideableHeaderViews) {
            if (shown) {
                view.animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(HEADER_HIDE_ANIM_DURATION)
                        .setInterpolator(new DecelerateInterpolator());
            } else {
                view.animate()
                        .translationY(-view.getBottom())
                        .alpha(0)
                        .setDuration(HEADER_HIDE_ANIM_DURATION)
                        .setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    public void clearTaxiMarkers() {
        mPickerMapFragment.clearTaxiMarkers();
    }

    public void setMarkerText(String s) {
        txtDistance.setText(s);
    }

    @Override
    public boolean isActionBarShown() {
        return mActionBarShown;
    }

    @Override
    public void showNonSearchElements(boolean show) {
        if (show) {
            mCarSelector.setVisibility(View.VISIBLE);
        } else {
            mCarSelector.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MainSearchViewModel getSearchViewModel() {
        return mSearchViewModel;
    }
}
