/*
 * Shows the client's ride to the drop-off point. onCreate sets the layout, injects the toolbar and
 * container views, keeps the screen on, sets the toolbar title and adds an
 * UnderwayToDropoffFragment map to the container. Neither back nor the toolbar's home item leaves
 * the screen: both open a dialog saying the request can no longer be cancelled. The dialog is kept
 * in mDialog so that a new one replaces the old one and onDestroy can close it.
 */
package be.draletor.view.client;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityOnthewayBinding;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.listener.TaxiIncomingEvent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class UnderwayToDropoffActivity extends ClientActivity {
    private UnderwayToDropoffFragment mOnTheWayFragment;
    private FragmentManager mFragmentManager;
    private MaterialDialog mDialog;
    private Context mContext;

    @InjectView(R.id.toolbar)   Toolbar     mToolbar;
    @InjectView(R.id.toolbar_title) TextView mToolbarTitle;

    @InjectView(R.id.ontheway_fragmentcontainer)    FrameLayout mMapContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOnthewayBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_ontheway);
        // Must run after setContentView so the injected ids are already in the view tree.
        ButterKnife.inject(this);

        TaxiSingleton.getInstance().trackScreen("track-dropoff");

        mContext = getApplicationContext();
        // Keeps the display awake only while this window is visible, so the map can be followed
        // without touching the screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar(mToolbar);
        // The built-in title is hidden because mToolbarTitle shows the screen's title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_TRACK_TO_DROPOFF));

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mOnTheWayFragment = UnderwayToDropoffFragment.newMapInstance();
        // The tag "mapfragment" lets the map fragment be looked up later by tag.
        transaction.add(R.id.ontheway_fragmentcontainer, mOnTheWayFragment, "mapfragment");
        transaction.commit();
    }

    @Subscribe
    @Override
    public void onTaxiSearchEvent(ServiceRequestStateEvent event) {
        super.onTaxiSearchEvent(event);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while it is on screen, and the reference is then cleared.
        if ((mDialog != null) && (mDialog.isShowing()))
        {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity here; it only shows the dialog.
        showBackDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                showBackDialog();
                break;
            default:
        }

        // Returns true for every item, including ones not handled above, so every menu selection
        // counts as consumed.
        return true ;
    }

    public void showBackDialog() {
        // An open dialog is closed first, so repeated presses never stack dialogs.
        if ((mDialog != null) && (mDialog.isShowing()))
        {
            mDialog.dismiss();
        }
        mDialog = new MaterialDialog.Builder(this)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NOTIFICATION_CLIENT_CANCEL_REQUEST))
                .content(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCELLATION_UNABLE_TO_CANCEL))
                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                .show();
    }

    @Subscribe
    @Override
    public void onTaxiEvent(TaxiIncomingEvent event) {
        super.onTaxiEvent(event);
    }
}
