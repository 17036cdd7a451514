/*
 * Backs the problem category screen. Building it asks the communication manager to refresh message
 * templates. Each category button either opens the problem chooser with a subject or, for "other",
 * lets the activity submit a free-form problem.
 */
package be.draletor.viewmodel;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.manager.CommunicationManager;
import be.draletor.util.Log;
import be.draletor.view.client.ProblemCategoryActivity;
import be.draletor.view.client.ProblemChooserActivity;

public class ProblemCategoryViewModel extends BaseObservable {
    private ProblemCategoryActivity mView;
    private CommunicationManager mCommunicationManager;


    public ProblemCategoryViewModel(ProblemCategoryActivity view) {
        mView = view;
        mCommunicationManager = TaxiSingleton.getInstance().getCommunicationManager();
        updateModel();
    }

    public void updateModel() {
        mCommunicationManager.updateMessageTemplates();
    }

    public View.OnClickListener getOnOtherProblem() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "getOnOtherProblem");
                mView.submitNewProblem();
            }
        };
    }

    /**
     * The subject travels as the "subject" extra, and request code 0 routes the chooser's result
     * back to this activity's result handler.
     */
    public void openProblemChooser(String subject) {
        Intent intent = new Intent(mView, ProblemChooserActivity.class);
        intent.putExtra("subject", subject);
        mView.startActivityForResult(intent, 0);
    }

    public View.OnClickListener getOnTaxiProblem() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "getOnTaxiProblem");
                // "DRIVER" and "APP" are the only subjects sent from this screen.
                openProblemChooser("DRIVER");
            }
        };
    }

    public View.OnClickListener getOnAppProblem() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Client", "getOnAppProblem");
                openProblemChooser("APP");
            }
        };
    }
}
