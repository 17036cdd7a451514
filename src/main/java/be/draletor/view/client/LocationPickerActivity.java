/*
 * A pickup-location search screen. After setup it posts showSearch, which refreshes the ISO code
 * for the current location, adds the search list fragment once and starts watching the search box.
 * Edits go through a Handler that sends the first query at once and debounces later ones by 350
 * ms, each ending in a geocode autocomplete request. A chosen search item arrives as a bus event;
 * it is turned into a Location, returned as the "location" extra with RESULT_OK, and the screen
 * finishes.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.adapter.SearchAdapter;
import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.SearchItemSelectedEvent;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

public class LocationPickerActivity extends ClientActivity {

    /**
     * Message code the handler matches to tell query updates apart from other messages.
     */
    private static final int MESSAGE_QUERY_UPDATE = 1;
    /**
     * Debounce window applied to every query after the first.
     */
    private static final int QUERY_UPDATE_DELAY_MILLIS = 350;
    private LatLng   location;

    @InjectView(R.id.main_overlay_container)              RelativeLayout mMainContainer;
    @InjectView(R.id.toolbar)                             Toolbar        mToolbar;
    @InjectView(R.id.toolbar_title)                       TextView       mToolbarTitle;
    @InjectView(R.id.main_overlay_searchview_editbox)     EditText       mSearchEditBox;
    @InjectView(R.id.main_overlay_searchview_container)   RelativeLayout mSearchContainer;


    /**
     * Counts queries the handler has dispatched; zero means none yet, so the first keystroke is
     * searched without delay.
     */
    private int searchCount = 0;

    /**
     * Only afterTextChanged acts, passing the whole current text rather than the changed range.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            requestQueryUpdate(s.toString());
        }
    };


    /**
     * A no-argument Handler uses the looper of the thread that creates it, here the main thread
     * during activity construction.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_QUERY_UPDATE) {
                searchCount++;
                String query = (String) msg.obj;
                executeSearchQuery(query);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must follow setContentView so every bound id is in the hierarchy.
        setContentView(R.layout.activity_prebook_pickup);

        ButterKnife.inject(this);

        TaxiSingleton.getInstance().trackScreen("prebook-select-pickup");

        setSupportActionBar(mToolbar);
        // The built-in title is hidden because a custom toolbar TextView shows the localized title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PICKUPLOCATION_CTA));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Posting defers showSearch until the current main-thread work is done. It goes through the
        // window, as subclasses set their own layout after this and the first container is never
        // attached.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showSearch();
            }
        });
    }


    public void showSearch() {
        // continueWith runs whether the ISO lookup succeeds or fails, and its result is not read.
        // Running on UI_THREAD_EXECUTOR lets it touch fragments and views.
        TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(TaxiSingleton.getInstance().getLocation()).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {

                final SearchListFragment search = SearchListFragment.newInstance(SearchAdapter.SEARCH_TYPE_PICKUP);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                // The tag check keeps repeated calls from adding a second fragment; the
                // transaction is committed even when it adds nothing.
                if (getSupportFragmentManager().findFragmentByTag("searchFragment") == null) {
                    ft.add(R.id.main_search_fragment_container, search, "searchFragment");
                }
                ft.commit();

                // The watcher is attached only after the fragment is in place, so typing before
                // that sends no queries.
                mSearchEditBox.addTextChangedListener(mTextWatcher);

                return null;
                }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A method to find height of the status bar
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the method then reports
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }




    void requestQueryUpdate(String query) {
        // Example: typing "a" sends at once and the count becomes 1. "ab" 100 ms later is queued
        // for 350 ms, and "abc" 200 ms after that replaces it. So only "abc" is searched, 350 ms
        // after the last keystroke.
        if (searchCount == 0) {
            mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_QUERY_UPDATE, query));
        } else {
            mHandler.removeMessages(MESSAGE_QUERY_UPDATE);
            mHandler.sendMessageDelayed(
                    Message.obtain(mHandler, MESSAGE_QUERY_UPDATE, query),
                    QUERY_UPDATE_DELAY_MILLIS);
        }
    }

    public void executeSearchQuery(String query) {
        // The request gets the query, the application context and the current location; any
        // results are not returned to this method.
        TaxiSingleton.getInstance().getLocController().requestGeocodeAutocomplete(query, getApplicationContext(), TaxiSingleton.getInstance().getLocation());
    }




    /**
     * Delivered through the Otto bus; events without an address are ignored.
     */
    @Subscribe
    public void onSearchItemSelected(SearchItemSelectedEvent event) {
        if (event.address != null) {
            final SearchItemSelectedEvent selected = event;
            final LatLng latlng = new LatLng(selected.address.getLatitude(), selected.address.getLongitude());
            // The ISO code is refreshed for the chosen point before the result is built.
            TaxiSingleton.getInstance().getLocController().updateCurrentISOCode(latlng).continueWith(new Continuation<String, Object>() {
                @Override
                public Object then(Task<String> task) throws Exception {

                    be.draletor.model.api.Location loc;
                    // A "my location" entry gets the true flag and no label; any other entry
                    // carries its human-readable address.
                    if (selected.address.isMyLocation()) {
                        loc = new be.draletor.model.api.Location(latlng, 0, null, true);
                    } else  {
                        loc = new be.draletor.model.api.Location(latlng, 0, selected.address.getHumanReadable());
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("location", loc);
                    // The caller receives the Location under the "location" extra with RESULT_OK.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates up to the parent in the same task; true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }


}
