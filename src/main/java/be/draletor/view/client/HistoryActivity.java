/*
 * Shows past rides on the PrebookListActivity list screen. It tracks the "history" screen, sets a
 * localized toolbar title, and loads the list through the view model's getHistory.
 */
package be.draletor.view.client;

import android.os.Bundle;
import android.view.MenuItem;

import be.draletor.R;
import be.draletor.TaxiSingleton;

public class HistoryActivity extends PrebookListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TaxiSingleton.getInstance().trackScreen("history");
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_HISTORY));

    }

    /**
     * Home finishes the activity; true is returned for every item, so any selection counts as
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
    public void doRequest() {
        mViewModel.getHistory();
    }

    @Override
    public String getDefaultTitle() {
       return TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PAST_RIDES_OVERVIEW_DESCRIPTION);
    }
}
