/*
 * Loads active message templates from Parse, groups them by subject in memory and lets callers
 * read them by subject, optionally narrowed to one type. saveProblem writes a chosen template's
 * type and text as a Message tied to the active service request and the current user. The manager
 * extends BaseObservable and signals bound views after a template load succeeds.
 */
package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.MessageTemplate;
import be.draletor.util.Log;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunicationManager extends BaseObservable{
    private final Context mContext;
    /**
     * Maps each subject to the templates that share it, in the order the query returned them.
     */
    @Bindable
    private HashMap<String, List<MessageTemplate>> messageTemplates = new HashMap<>();

    public CommunicationManager(Context context) {
        mContext = context;
    }

    public Task<HashMap<String,List<MessageTemplate>>> updateMessageTemplates() {
        final Task<HashMap<String, List<MessageTemplate>>>.TaskCompletionSource tcs = Task.create();
        final HashMap<String, List<MessageTemplate>> currentTemplates = new HashMap<>();
        // The field is swapped for the new empty map before the query runs. Lookups therefore
        // return null for every subject until the callback fills this same map in place, and a
        // failed query leaves it empty.
        messageTemplates = currentTemplates;
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("MessageTemplate");
            query.whereEqualTo("active", true);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> parseObjects, ParseException e) {
                    if (e == null) {
                        // Groups by subject: templates A/x, A/y and B/x give {A: [x, y], B: [x]}.
                        for (ParseObject object : parseObjects) {
                            MessageTemplate messageTemplate = (MessageTemplate.from(object));
                            List<MessageTemplate> messageTemplateList = currentTemplates.get(messageTemplate.getSubject());
                            if (messageTemplateList == null) {
                                messageTemplateList = new ArrayList<MessageTemplate>();
                                currentTemplates.put(messageTemplate.getSubject(), messageTemplateList);
                            }
                            messageTemplateList.add(messageTemplate);
                            Log.i("Client", messageTemplate.getMessage());
                        }
                        tcs.setResult(currentTemplates);
                        // Observers are notified only after the task result is set, and only on
                        // success.
                        notifyPropertyChanged(10);
                    } else {
                        tcs.setError(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            tcs.setError(e);
        }
        return tcs.getTask();
    }

    public List<MessageTemplate> getMessageTemplates(String subject) {
        return messageTemplates.get(subject);
    }
    /**
     * Returns an empty list, never null, when the subject is unknown. The type argument must not
     * be null, because equals is called on it.
     */
    public List<MessageTemplate> getMessageTemplates(String subject, String type) {
        List<MessageTemplate> messageTemplates = getMessageTemplates(subject);
        List<MessageTemplate> filteredMessageTemplates = new ArrayList<>();
        if (messageTemplates == null) {
            return filteredMessageTemplates;
        }
        for (MessageTemplate template : messageTemplates) {
            if (type.equals(template.getType())) {
                filteredMessageTemplates.add(template);
            }
        }
        return filteredMessageTemplates;
    }
    /**
     * Needs a logged-in user and an active service request, since both are dereferenced before the
     * save. The task completes with true on success or faults with the ParseException.
     */
    public Task saveProblem(MessageTemplate messageTemplate) {
        final Task<Boolean>.TaskCompletionSource saveProblem = Task.create();
        ParseObject rating = new ParseObject("Message");
        rating.put("type", messageTemplate.getType());
        rating.put("serviceRequestId", TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getServiceRequestId());
        rating.put("sender", ParseUser.createWithoutData(ParseUser.class,ParseUser.getCurrentUser().getObjectId()));
        rating.put("message", messageTemplate.getMessage());
        rating.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    saveProblem.setError(e);
                } else {
                    saveProblem.setResult(true);
                }
            }
        });
        return saveProblem.getTask();
    }
}
