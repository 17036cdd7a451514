/*
 * Binds one selectable message template, or the "something else" choice when the template is null,
 * in a list of problems. It resolves the template's display text from two parallel string
 * resources, and it keeps exactly one item selected by clearing every item in the shared list
 * before toggling the clicked one. The Callbacks owner is told of each click.
 */
package be.draletor.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingConversion;
import android.databinding.ObservableList;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import be.draletor.BR;
import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.manager.CommunicationManager;
import be.draletor.model.api.MessageTemplate;
import be.draletor.util.Log;

public class MessageTemplateViewModel extends BaseObservable {
    public MessageTemplate messageTemplate;
    private Context mContext;
    private final Callbacks mCallbacks;

    @Bindable
    public boolean selected;

    private final CommunicationManager mCommunicationManager;
    /**
     * The same list that holds every sibling item, including this one; clicks clear the selection
     * through it.
     */
    private final ObservableList<MessageTemplateViewModel> mProblems;


    public MessageTemplateViewModel(MessageTemplate tmplate, Callbacks callbacks, Context context, ObservableList<MessageTemplateViewModel> problems) {
        messageTemplate = tmplate;
        mContext = context;
        mCallbacks = callbacks;
        mCommunicationManager = TaxiSingleton.getInstance().getCommunicationManager();
        mProblems = problems;
    }

    @Bindable
    public String getMessage() {
        String message;
        if (messageTemplate != null) {
            String[] keys = mContext.getResources().getStringArray(R.array.message_template_keys);
            String[] values = mContext.getResources().getStringArray(R.array.message_template_values);
            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i].equals(messageTemplate.getMessage())) {
                        return values[i];
                    }
                }
            }
            message = messageTemplate.getMessage();
        } else {
            message = mContext.getString(R.string.activity_problem_chooser_something_else);
        }
        return message;
    }

    public View.OnClickListener getOnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every item first. If this item is in the list, it is also cleared, so the
                // toggle below always ends at selected.
                for (MessageTemplateViewModel problem : mProblems) {
                    problem.setSelected(false);
                }
                selected = !selected;
                // Both branches differ only in what they log; either way the owner is told and the
                // binding refreshes.
                if (messageTemplate != null) {
                    Log.i("Client", messageTemplate.getMessage());
                    mCallbacks.itemSelected(MessageTemplateViewModel.this);
                    notifyPropertyChanged(BR.selected);
                } else {
                    Log.i("Client", "Something else...");
                    mCallbacks.itemSelected(MessageTemplateViewModel.this);
                    notifyPropertyChanged(BR.selected);
                }
            }
        };
    }

    public boolean hasValue() {
        return messageTemplate != null;
    }

    public MessageTemplate getMessageTemplate() {
        return messageTemplate;
    }

    /**
     * Lets layouts bind a color int wherever a Drawable is expected.
     */
    @BindingConversion
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }

    /**
     * Always notifies, even when the value does not change, so the bound views redraw.
     */
    public void setSelected(boolean b) {
        selected = b;
        notifyPropertyChanged(BR.selected);
    }


    public interface Callbacks {
        void itemSelected(MessageTemplateViewModel item);
    }

}
