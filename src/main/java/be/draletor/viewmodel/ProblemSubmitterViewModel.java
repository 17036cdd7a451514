/*
 * Backs a screen where the user writes a free-text complaint for one subject. Confirming builds a
 * "COMPLAINT" message template from the activity's current text and saves it through the
 * communication manager. The continuation runs on the UI thread, returns the message to the
 * activity on success and shows a localized toast on failure.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.CommunicationManager;
import be.draletor.model.api.MessageTemplate;
import be.draletor.util.Log;
import be.draletor.view.client.ProblemSubmitterActivity;

import bolts.Continuation;
import bolts.Task;

public class ProblemSubmitterViewModel extends BaseObservable {

    private final CommunicationManager mCommunicationManager;
    private ProblemSubmitterActivity mView;
    private final String mSubject;
    private ObservableField<String> problemText = new ObservableField<>();

    /**
     * Copies the whole editor text into problemText after every edit.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            problemText.set(editable.toString());
        }
    };

    public ProblemSubmitterViewModel(ProblemSubmitterActivity view, String subject) {
        mView = view;
        mSubject = subject;
        mCommunicationManager = TaxiSingleton.getInstance().getCommunicationManager();
        updateModel();
    }

    public void updateModel() {
    }

    public View.OnClickListener getOnConfirm() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished by the save's continuation once the save succeeds,
                // with the text from mView.getText().
                saveProblem();
                Log.i("Client", "GetOnConfirm");
            }
        };
    }

    /**
     * Shows the progress bar before the request; both outcomes in the continuation hide it again.
     */
    public void saveProblem() {
        mView.showProgressBar();
        // The text is read from the activity at the moment of saving; "COMPLAINT" is the fixed
        // template type and mSubject the subject.
        final MessageTemplate template = new MessageTemplate("COMPLAINT", mSubject, mView.getText());
        TaxiSingleton.getInstance().getCommunicationManager().saveProblem(template).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {

                // A successful save finishes the view; a faulted task is reported to the user.
                if(!task.isFaulted()) {
                    Log.i("Client", "Saving "+template.getMessage());
                    mView.hideProgressBar();
                    mView.finishWithNewTemplate(template.getMessage());
                } else {
                    // The task's error is logged before the toast is shown.
                    Log.i("Client", "Saving failed: " + task.getError());
                    mView.hideProgressBar();
                    // The activity serves as the toast's context; the message comes from the
                    // localization manager, not from the task's error.
                    Toast.makeText(mView, TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_ERROR_GENERIC), Toast.LENGTH_LONG).show();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


}
