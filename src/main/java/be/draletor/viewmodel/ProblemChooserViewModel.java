/*
 * Shows the message templates for one subject as selectable rows, followed by one extra row built
 * with a null template, and decides when submit may be used. A single property callback is
 * attached to every row in updateModel. It recomputes canSubmit for rows that have a value, and it
 * sends a selected row without a value to the activity's new-problem screen. Submitting saves each
 * selected row's template through the communication manager, and the continuation reports progress
 * and the outcome to the activity on the UI thread.
 */
package be.draletor.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.CommunicationManager;
import be.draletor.model.api.MessageTemplate;
import be.draletor.util.Log;
import be.draletor.view.client.ProblemChooserActivity;

import bolts.Continuation;
import bolts.Task;

import me.tatarka.bindingcollectionadapter.ItemView;

public class ProblemChooserViewModel extends BaseObservable implements MessageTemplateViewModel.Callbacks {

    private final CommunicationManager mCommunicationManager;
    /**
     * False until the shared callback finds at least one selected row; only that callback changes
     * it.
     */
    public ObservableBoolean canSubmit = new ObservableBoolean(false);

    private ProblemChooserActivity mView;
    private final String mSubject;
    public final ObservableList<MessageTemplateViewModel> problems = new ObservableArrayList<>();
    public final ItemView problemView = ItemView.of((14), R.layout.list_row_message_template);

    /**
     * Every row, including the trailing one, shares this callback. Deselecting a template row only
     * recomputes canSubmit; deselecting the trailing row does nothing.
     */
    private Observable.OnPropertyChangedCallback mOnPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // 18 is the data binding id of the "selected" property
            if (i == 18) {
                final MessageTemplateViewModel vm = (MessageTemplateViewModel) observable;
                // A deselected row without a value matches neither branch, so its deselection
                // changes nothing.
                if (vm.selected || vm.hasValue()) {
                    if(vm.hasValue()) {
                        boolean selected = false;
                        // Scans every row instead of trusting vm alone, so deselecting one row
                        // keeps submit enabled while another is still selected; with A and B
                        // selected, deselecting A leaves canSubmit true.
                        for (MessageTemplateViewModel model : problems) {
                            if(model.selected) {
                                selected = true;
                            }
                        }
                        canSubmit.set(selected);
                    } else {
                        // Selecting a row with no value never enables submit; it opens the
                        // new-problem flow for this subject instead.
                        mView.submitNewProblem(mSubject);

                    }
                }
            }

        }
    };

    public ProblemChooserViewModel(ProblemChooserActivity view, String subject) {
        mView = view;
        mSubject = subject;
        mCommunicationManager = TaxiSingleton.getInstance().getCommunicationManager();
        // mView and mSubject must be set first, since every row is built with mView and the
        // template lookup uses mSubject.
        updateModel();
    }

    public void saveProblem(final MessageTemplate messageTemplate) {
        mView.showProgressBar();
        mCommunicationManager.saveProblem(messageTemplate).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {

                if(task.isFaulted()) {
                    mView.hideProgressBar();
                    mView.saveError();
                } else {
                    Log.i("Client", "Saving "+messageTemplate.getMessage());
                    mView.hideProgressBar();
                    mView.saved();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void updateModel() {
        // Clearing first lets repeated calls rebuild the list instead of appending duplicate rows.
        problems.clear();
        // A null lookup skips the loop, leaving only the trailing row.
        if(mCommunicationManager.getMessageTemplates(mSubject) != null) {
            for(MessageTemplate template:mCommunicationManager.getMessageTemplates(mSubject)) {
                MessageTemplateViewModel vm = new MessageTemplateViewModel(template, this, mView, problems);
                vm.addOnPropertyChangedCallback(mOnPropertyChangedCallback);
                problems.add(vm);
            }
        }
        // The null-template row is added whether or not templates exist, so the list is never
        // empty and this row is always last.
        final MessageTemplateViewModel vm = new MessageTemplateViewModel(null, this, mView, problems);
        vm.addOnPropertyChangedCallback(mOnPropertyChangedCallback);
        problems.add(vm);
    }

    public String getSubject() {
        return mSubject;
    }

    @Override
    public void itemSelected(MessageTemplateViewModel vm) {

    }


    public View.OnClickListener getSubmit() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected row starts its own save, so two selected rows mean two saves, each
                // showing and hiding the progress bar and calling saved or saveError.
                for(MessageTemplateViewModel model : problems) {
                    if(model.selected) {
                        saveProblem(model.messageTemplate);
                    }
                }
            }
        };
    }

    /**
     * setSelected(false) fires the shared callback, but on deselection that callback only
     * recomputes canSubmit, so clearing never opens the new-problem screen.
     */
    public void clearSelections() {
        for(MessageTemplateViewModel model: problems) {
            if(model.selected) {
                model.setSelected(false);
            }
        }
    }
}
