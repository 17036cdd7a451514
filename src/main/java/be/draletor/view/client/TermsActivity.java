/*
 * Terms acceptance step: the client must tick a checkbox before the accept button opens
 * PhoneActivity in a fresh task. Leaving by back or by the up button first shows a confirmation
 * dialog. That dialog is built once in onCreate and shared by both exits, and confirming it
 * restarts at ClientLoginActivity in a new task. A LinkSelectedEvent from the checkbox label opens
 * the full terms text.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.LinkSelectedEvent;
import be.draletor.util.Log;
import be.draletor.view.util.HashtagView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class

        TermsActivity extends ClientActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.terms_top_text)
    TextView mTopText;
    @InjectView(R.id.terms_checkbox)
    CheckBox mCheckbox;
    @InjectView(R.id.terms_checkbox_text)
    HashtagView mCheckboxText;
    @InjectView(R.id.terms_button_accept)
    Button mAcceptBtn;

    private Context mContext;
    /**
     * Kept so the dialog callback can build its Intent; inside that anonymous class, this is the
     * callback, not the activity.
     */
    private Activity mActivity;

    /**
     * Built once in onCreate and reused; onBackPressed and onOptionsItemSelected read it, so they
     * assume onCreate has run.
     */
    private MaterialDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.inject(this);
        TaxiSingleton.getInstance().trackScreen("terms-accept");
        mContext = getApplicationContext();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TERMS_AND_CONDITIONS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;

        //Localization
        mAcceptBtn.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_NEXT));

        String toptext_part1 = getString(R.string.terms_toptext_part1);
        String toptext_part2 = getString(R.string.terms_toptext_part2);

        // Only part two of the top text turns orange: the span runs from 0 to its full length, and
        // being exclusive at both ends it does not spread to text added at its edges.
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.orange));

        Spannable coloredPart = new SpannableString(toptext_part2);
        coloredPart.setSpan(fcs, 0, toptext_part2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText then append places the plain first part and the colored second part in one
        // TextView, in that order.
        mTopText.setText(toptext_part1);
        mTopText.append(coloredPart);

        mCheckboxText.setHashTags(getString(R.string.terms_firstpart_checkbox),
                getString(R.string.terms_linktoterms),false);

        mAcceptBtn.setOnClickListener(this);



        dialog = new MaterialDialog.Builder(this)
                .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ARE_YOU_SURE))
                .content(getString(R.string.phone_dialog_content))
                .positiveText(getString(R.string.dialog_action_leave))
                .negativeText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CANCEL))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        dialog.cancel();

                        Intent phone = new Intent(mActivity, ClientLoginActivity.class);
                        // CLEAR_TASK needs NEW_TASK; together they empty the current task so the
                        // login screen starts alone and back cannot return here.
                        phone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phone);
                        finish();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.cancel();
                    }
                })
                .build();
    }

    @Subscribe
    public void linkEvents(LinkSelectedEvent event) {
        Log.i("Client", "open terms");
        Intent termsView = new Intent(this, TermsViewActivity.class);
        termsView.putExtra("type", TermsViewActivity.TermsType.TERMS);
        startActivity(termsView);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before the superclass teardown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.terms_button_accept:
                if (mCheckbox.isChecked()) {

                    Intent phone = new Intent(this, PhoneActivity.class);
                    // Same task-clearing flags as the leave dialog, so the terms screen drops off
                    // the back stack once the phone step starts.
                    phone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phone);

                } else {
                    new MaterialDialog.Builder(this)
                            .title(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TERMS_AND_CONDITIONS))
                            .content(getString(R.string.error_register_accept_terms))
                            .positiveText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK))
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only shows the leave dialog; the default back runs only if the
        // dialog is already showing.
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button follows the same rule as onBackPressed, so both exits go through
                // the confirmation dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                } else {
                    super.onBackPressed();
                }

                break;
            default:
                break;
        }
        return true;
    }
}
