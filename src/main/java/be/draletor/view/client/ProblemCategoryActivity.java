package be.draletor.view.client;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityProblemCategoryChooserBinding;
import be.draletor.viewmodel.ProblemCategoryViewModel;

/**
 * First step of reporting a problem: a problem with the ride or the app opens ProblemChooserActivity
 * (request code 0), anything else opens the free-text ProblemSubmitterActivity. Once a problem has
 * been saved this screen closes with RESULT_OK.
 */
public class ProblemCategoryActivity extends ClientActivity {

    /**
     * Request code of the free-text submitter; ProblemChooserActivity is started with 0.
     */
    static final int REQUEST_SUBMIT_PROBLEM = 2005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityProblemCategoryChooserBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_problem_category_chooser);
        binding.setViewModel(new ProblemCategoryViewModel(this));

        TaxiSingleton.getInstance().trackScreen("problem-category");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FEEDBACK));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void submitNewProblem() {
        Intent intent = new Intent(this, ProblemSubmitterActivity.class);
        intent.putExtra("subject", "OTHER");
        startActivityForResult(intent, REQUEST_SUBMIT_PROBLEM);
    }

    /**
     * ProblemChooserActivity reports a saved problem with the extra "RESULT" set to true, the
     * submitter by returning any data. Either closes this screen; a cancelled step keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if ((requestCode == 0 && data.getBooleanExtra("RESULT", false)) || requestCode == REQUEST_SUBMIT_PROBLEM) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
