/*
 * Lets the user type a free-text problem for a subject taken from the launching intent, backed by
 * a ProblemSubmitterViewModel that receives this activity. finishWithNewTemplate returns the text
 * as a template extra with RESULT_OK. The up button returns RESULT_CANCELED with no data, which
 * ProblemChooserActivity treats as a cancel and uses to clear its selections.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityProblemSubmitterBinding;
import be.draletor.helpers.ParseHelper;
import be.draletor.viewmodel.ProblemSubmitterViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class ProblemSubmitterActivity extends ClientActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.problem_submitter_submit)
    Button mSubmit;

    private Context mContext;
    private String taxiID;
    private ParseHelper.ProblemFlowEnum flow;
    @InjectView(R.id.problem_submitter_text)
    EditText mText;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityProblemSubmitterBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_problem_submitter);

        // Same subject handling as the chooser: UNKNOWN without extras, null when extras exist but
        // lack subject.
        String mSubject = "UNKNOWN";
        if( getIntent().getExtras() != null ) {
            mSubject = getIntent().getStringExtra("subject");
        }

        binding.setViewModel(new ProblemSubmitterViewModel(this, mSubject));

        ButterKnife.inject(this);

        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("problem-custom");

        // Sets a Done action on the keyboard, a fixed ten-line box, and wrapping instead of
        // horizontal scrolling; focus is requested so the field is active when the screen opens.
        mText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mText.setMaxLines(10);
        mText.setLines(10);
        mText.setHorizontallyScrolling(false);

        mText.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // setResult without an intent leaves the result data null, the case the chooser's
            // onActivityResult handles by clearing selections.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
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
     * Returns the launching intent, now holding template, as the result; the chooser reads any
     * non-null data as a saved problem.
     */
    public void finishWithNewTemplate(String template) {
        Intent intent = getIntent();
        intent.putExtra("template", template);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Current EditText contents as a String, empty when nothing was typed.
     */
    public String getText() {
        return mText.getText().toString();
    }
}
