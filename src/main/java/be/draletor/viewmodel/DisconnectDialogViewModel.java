/*
 * Backs the disconnection dialog, whose only action sends the user to the system wireless
 * settings; it has no listeners to add or remove.
 */
package be.draletor.viewmodel;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import be.draletor.view.client.DisconnectDialogFragment;

public class DisconnectDialogViewModel extends PMUViewModel {

    private DisconnectDialogFragment mView;

    public DisconnectDialogViewModel(DisconnectDialogFragment disconnectDialogFragment) {
        mView = disconnectDialogFragment;
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void removeListeners() {

    }

    public View.OnClickListener getOnFixClickListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is launched from the dialog's host activity with request
                // code 0, so the dialog must be attached to an activity when tapped.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                mView.getActivity().startActivityForResult(intent, 0);

            }


        };
    }
}
