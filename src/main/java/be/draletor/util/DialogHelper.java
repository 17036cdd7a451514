/*
 * Shows and hides connection-related UI on a FragmentActivity. Connectivity problems appear as a
 * snackbar whose localized action opens the intent named in the event. The disconnect dialog is
 * added and later found again through the same fragment tag, so hideDisconnectionDialog works only
 * on a dialog shown by showDisconnectionDialog.
 */
package be.draletor.util;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.ConnectivityEvent;
import be.draletor.view.client.DisconnectDialogFragment;

public class DialogHelper {

    public static void showConnectivityDialog(final FragmentActivity activity, final ConnectivityEvent event) {

        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is tapped.
        Snackbar.make(activity.findViewById(android.R.id.content),
                event.message, Snackbar.LENGTH_INDEFINITE)
                .setAction(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_FIX), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result comes back to the activity's onActivityResult under the
                        // event's request code.
                        activity.startActivityForResult(new Intent(event.action), event.requestCode);
                    }
                }).
                show();
    }

    public static void showDisconnectionDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag "disconnectDialog" must match the lookup in hideDisconnectionDialog.
        DisconnectDialogFragment.newInstance().show(fm, "disconnectDialog");
    }

    public static void hideDisconnectionDialog(FragmentActivity activity) {
        DialogFragment disconnectDialog = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog");

        // Nothing is done when no dialog with that tag is attached.
        if (disconnectDialog != null)
            disconnectDialog.dismiss();
    }
}
