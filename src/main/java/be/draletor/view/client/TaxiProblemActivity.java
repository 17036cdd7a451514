/*
 * Screen where a client reports a problem with a taxi, either by picking one of three preset
 * complaints or by moving on to a free-text screen. A radio button tap records its choice in
 * buttonchecked, and submit sends the matching localized string, the taxi id and the flow to
 * ParseHelper.submitProblem. Both paths require the privacy checkbox to be ticked. The outcome
 * comes back as a ProblemSubmissionEvent to an Otto subscriber, whose success dialog closes the
 * screen. A LinkSelectedEvent opens the privacy policy, and a result from the free-text screen can
 * also close this one.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.helpers.ParseHelper;
import be.draletor.listener.LinkSelectedEvent;
import be.draletor.listener.ProblemSubmissionEvent;
import be.draletor.util.Log;
import be.draletor.view.util.HashtagView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class TaxiProblemActivity extends ClientActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.taxiproblem_rbnt1)
    RadioButton mRbtn1;
    @InjectView(R.id.taxiproblem_rbnt2)
    RadioButton mRbtn2;
    @InjectView(R.id.taxiproblem_rbnt3)
    RadioButton mRbtn3;

    @InjectView(R.id.taxiproblem_other)
    TextView mOther;
    @InjectView(R.id.taxiproblem_checkbox_text)
    HashtagView mHashTagView;
    @InjectView(R.id.taxiproblem_checkbox)
    CheckBox mPrivacy;
    @InjectView(R.id.taxiproblem_submit)
    Button mSubmit;

    private Context mContext;

    /**
     * 0 means no preset chosen yet; 1 to 3 match mRbtn1 to mRbtn3 and, in onClick, the three
     * preset strings that get submitted.
     */
    private int buttonchecked=0;

    /**
     * Both come from the starting intent's extras in onCreate and are passed unchanged to every
     * submitProblem call.
     */
    private String taxiID;
    private ParseHelper.ProblemFlowEnum flow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxiproblem);
        // Must follow setContentView: the injector looks views up in the inflated layout, and
        // every @InjectView field is null until this returns.
        ButterKnife.inject(this);
        TaxiSingleton.getInstance().trackScreen("problem");
        mContext = getApplicationContext();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FEEDBACK));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The starting intent must carry "taxi_id" and a serializable "flow"; onClick forwards
        // these same extras untouched to ProblemSubmitterActivity.
        Bundle data=getIntent().getExtras();
        taxiID=data.getString("taxi_id");
        flow=(ParseHelper.ProblemFlowEnum)data.getSerializable("flow");

        // Each radio button gets this click listener, and onClick itself keeps them exclusive by
        // checking one and unchecking the other two.
        mRbtn1.setOnClickListener(this);
        mRbtn2.setOnClickListener(this);
        mRbtn3.setOnClickListener(this);
        mOther.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // Label for the privacy checkbox; TermsActivity builds its label from the same first part
        // but with a terms link text and false as the last argument.
        mHashTagView.setHashTags(getString(R.string.terms_firstpart_checkbox),
                getString(R.string.activity_taxiproblem_privacypolicy),true);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled because true is returned after the switch, including
        // ids that reach the default branch.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Otto calls this with each LinkSelectedEvent; it opens TermsViewActivity with type PRIVACY,
     * which makes that screen load the privacy page.
     */
    @Subscribe
    public void linkEvents(LinkSelectedEvent event){
        Log.i("Client","open privacy policy");
        Intent termsView = new Intent(this,TermsViewActivity.class);
        termsView.putExtra("type", TermsViewActivity.TermsType.PRIVACY);
        startActivity(termsView);
    }

    @Subscribe
    public void submission(ProblemSubmissionEvent event){

        // Only a SUCCESSFUL submission reacts here; any other data state leaves the screen open
        // with no message.
        if(event.dataState== ProblemSubmissionEvent.DataState.SUCCESSFUL){
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.dialog_problemsubmssion_title))
                    .content(getString(R.string.dialog_problemsubmission_content))
                    .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.cancel();
                            // Tapping OK closes both the dialog and this activity, ending the
                            // report flow.
                            finish();
                        }
                    })
                    .show();
        }



    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode,int responseCode, Intent intent){
        // The request code is the one used to start ProblemSubmitterActivity in onClick. Only
        // result code 9003 closes this screen; any other result leaves it open.
        if(requestCode==ProblemCategoryActivity.REQUEST_SUBMIT_PROBLEM){
            if (responseCode==9003){
                //problem was submitted, close this screen too
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.taxiproblem_rbnt1:
                // Example: tapping the second button sets buttonchecked to 2 and unchecks buttons
                // 1 and 3, so a later submit sends activity_taxiproblem_aggressive.
                buttonchecked=1;
                mRbtn1.setChecked(true);
                mRbtn2.setChecked(false);
                mRbtn3.setChecked(false);
                break;
            case R.id.taxiproblem_rbnt2:
                buttonchecked=2;
                mRbtn1.setChecked(false);
                mRbtn2.setChecked(true);
                mRbtn3.setChecked(false);
                break;
            case R.id.taxiproblem_rbnt3:
                buttonchecked=3;
                mRbtn1.setChecked(false);
                mRbtn2.setChecked(false);
                mRbtn3.setChecked(true);
                break;
            case R.id.taxiproblem_other:
                // The free-text path needs the privacy checkbox too; it forwards all of this
                // screen's extras and waits for a result, which onActivityResult handles.
                if (mPrivacy.isChecked()){
                    Intent i = new Intent(this, ProblemSubmitterActivity.class);
                    i.putExtras(getIntent().getExtras());
                    this.startActivityForResult(i,ProblemCategoryActivity.REQUEST_SUBMIT_PROBLEM);
                }else {
                    new MaterialDialog.Builder(this)
                            .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TERMS_AND_CONDITIONS))
                            .content(getString(R.string.error_register_accept_terms))
                            .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                            .show();
                }
                break;
            case R.id.taxiproblem_submit:
                // No preset chosen: only a prompt is shown, and the privacy checkbox is not looked
                // at until a preset exists.
                if (buttonchecked==0){
                    new MaterialDialog.Builder(this).title("Important").content("Please select a problem or enter it above!")
                            .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK)).show();
                }else {
                    if (mPrivacy.isChecked()) {
                        // Each value from 1 to 3 maps to one string resource, read in the current
                        // locale, and that text is what gets submitted.
                        switch (buttonchecked) {
                            case 1:
                                ParseHelper.submitProblem(taxiID, getResources().getString(R.string.activity_taxiproblem_charged_too_much),flow);
                                break;
                            case 2:
                                ParseHelper.submitProblem(taxiID, getResources().getString(R.string.activity_taxiproblem_aggressive),flow);
                                break;
                            case 3:
                                ParseHelper.submitProblem(taxiID, getResources().getString(R.string.activity_taxiproblem_cheecky),flow);
                                break;
                        }
                    } else {
                        // Same terms reminder as the free-text branch; nothing is submitted and
                        // the chosen preset stays selected.
                        new MaterialDialog.Builder(this)
                                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TERMS_AND_CONDITIONS))
                                .content(getString(R.string.error_register_accept_terms))
                                .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                                .show();
                    }
                }
                break;
        }
    }
}
