/*
 * Debug screen that shows the current bandwidth quality, a switch for the app-wide debug overlay
 * flag, and a button that runs a localization remote sync as a connectivity test. The switch reads
 * and writes the flag on TaxiSingleton. Bandwidth text updates go through handleBandwidthState,
 * which moves the work to the UI thread. Any activity result is printed into the result text.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.BaseManager;
import be.draletor.util.DebugUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class DebugActivity extends ClientActivity {

	@InjectView(R.id.toolbar) Toolbar mToolbar;
	@InjectView(R.id.toolbar_title) TextView mToolbarTitle;

	@InjectView(R.id.pb_loader) SmoothProgressBar pbLoader;
	@InjectView(R.id.txt_result) TextView txtResult;
	@InjectView(R.id.switch_debug_overlay) Switch switchDebugOverlay;
	@InjectView(R.id.txt_bandwidth) TextView txtBandwidth;
	
	private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The content view is whatever DebugUtils.inject returns for the debug layout. ButterKnife
		// injection must follow it so the ids resolve against that view.
		setContentView(DebugUtils.inject(this, R.layout.activity_debug));
		ButterKnife.inject(this);

		mContext = getApplicationContext();

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mToolbarTitle.setText("DEBUG");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setSomeDefaultsForDebugging();
		
		pbLoader.setVisibility(View.VISIBLE);
		// The switch is set before its listener is attached, so loading the current value does not
		// write it back.
		switchDebugOverlay.setChecked(TaxiSingleton.getInstance().isDebugOverlay());
		switchDebugOverlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the switch state straight through: checked turns the overlay on and
				// unchecked turns it off.
				if (isChecked) {
					TaxiSingleton.getInstance().setDebugOverlay(true);
				} else {
					TaxiSingleton.getInstance().setDebugOverlay(false);
				}
			}
		} );
		
		// Shows the quality at creation by its enum name; later values appear only when something
		// calls handleBandwidthState.
		ConnectionQuality quality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
		this.handleBandwidthState(quality.name());
		
    }

	private void setSomeDefaultsForDebugging() {
	}

	@OnClick(R.id.btn_test_connectivity) public void testConnectivity() {
		// Both callbacks are empty, so the sync's outcome is not shown on this screen.
		TaxiSingleton.getInstance().getLocalizationManager().remoteSync(new BaseManager.RemoteSyncCallback() {
			
			@Override
			public void synced() {
			}
			
			@Override
			public void error() {
			}
		});
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For any returned activity result, prints the request code, the result code and the
		// intent's string form, or "null" when there is no intent.
		txtResult.setText(requestCode + "     " + resultCode + "   " + data);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
			// Up finishes the activity, and every item returns true.
			case android.R.id.home:
				finish();
				break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void handleBandwidthState(final String name) {
        // Posting to the UI thread lets callers on any thread update the text. name is final so
        // the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		txtBandwidth.setText(name);
            }
        });
    }

}
