/*
 * Shows the feedback problem list for a subject read from the launching intent, and hands a chosen
 * problem on to ProblemSubmitterActivity. A ProblemChooserViewModel given this activity drives the
 * screen. The public methods submitNewProblem, saved and saveError turn a choice into either a new
 * submitter screen or a finish carrying a RESULT boolean extra. When the submitter returns without
 * data, the view model's selections are cleared instead.
 */
package be.draletor.view.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityProblemChooserBinding;
import be.draletor.view.util.PMUActivity;
import be.draletor.viewmodel.ProblemChooserViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class ProblemChooserActivity extends PMUActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    private Context mContext;
    private ProblemChooserViewModel mProblemChooserViewModel;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityProblemChooserBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_problem_chooser);

        // Defaults to UNKNOWN when the intent has no extras; if extras exist but lack subject,
        // getStringExtra returns null and that null reaches the view model.
        String mSubject = "UNKNOWN";
        if( getIntent().getExtras() != null ) {
            mSubject = getIntent().getStringExtra("subject");
        }

        mProblemChooserViewModel = new ProblemChooserViewModel(this, mSubject);
        binding.setViewModel(mProblemChooserViewModel);

        // Injection runs after setContentView so mToolbar and mToolbarTitle resolve; both are used
        // just below.
        ButterKnife.inject(this);

        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("problem-picker");

        mContext = getApplicationContext();

        // The built-in title is hidden and the custom toolbar_title TextView shows the feedback
        // label; the up arrow arrives as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_FEEDBACK));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled, by finishing; returning true for every item marks any
        // other item as consumed too.
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
  
    }

    /**
     * Builds an ACTION_SENDTO intent with a bare mailto: URI so only email apps match, puts the
     * recipient and subject in as extras, and wraps it in a chooser. When no activity can take it,
     * ActivityNotFoundException is caught and a short toast is shown instead.
     */
    private void sendEmail(String subject) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));

        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@taxi-app.example" } );
        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            startActivity(Intent.createChooser(i, "Share via Email"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the launching intent as result data, flags RESULT true, and reports RESULT_OK before
     * closing.
     */
    public void saved() {
        Intent intent = getIntent();
        intent.putExtra("RESULT", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The request code is the one checked in onActivityResult.
     */
    public void submitNewProblem(String subject) {
        // The subject is passed on under the same subject key this screen read in onCreate.
        Intent intent = new Intent(ProblemChooserActivity.this, ProblemSubmitterActivity.class);
        intent.putExtra("subject", subject);
        startActivityForResult(intent, ProblemCategoryActivity.REQUEST_SUBMIT_PROBLEM);
    }

    /**
     * Any returned data for REQUEST_SUBMIT_PROBLEM closes this screen as saved; a result without data, such as the
     * submitter's home-button cancel, instead clears the selections so another problem can be
     * picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( data != null ) {
            if (requestCode == ProblemCategoryActivity.REQUEST_SUBMIT_PROBLEM) {
                data.getStringExtra("template");
                saved();
            }
        } else {
            mProblemChooserViewModel.clearSelections();
        }
    }

    /**
     * Reports RESULT_OK like saved(), but with the RESULT extra set to false so the caller can
     * tell the two apart.
     */
    public void saveError() {
        Intent intent = getIntent();
        intent.putExtra("RESULT", false);
        setResult(RESULT_OK, intent);
        finish();
    }
}
