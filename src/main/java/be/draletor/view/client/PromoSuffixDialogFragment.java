/*
 * Builds a one-field text dialog whose OK button passes the trimmed entry to the hosting activity.
 * The title and button labels come from the localization manager in TaxiSingleton. There is no
 * cancel button, so leaving without a value depends on the platform's back or outside-touch
 * dismissal.
 */
package be.draletor.view.client;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import be.draletor.R;
import be.draletor.TaxiSingleton;

/**
 * Asks for the suffix a promo code needs. OK hands the entered suffix to the hosting activity,
 * which must implement PromoSuffixDialogListener.
 */
public class PromoSuffixDialogFragment extends DialogFragment {

    public interface PromoSuffixDialogListener {
        void onPromoSuffixSelected(String suffix);
    }

    public static PromoSuffixDialogFragment newInstance() {
        return new PromoSuffixDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK listener captures this field and reads it only when pressed, so the value is
        // whatever the field holds at click time.
        final EditText suffix = new EditText(getActivity());
        suffix.setInputType(InputType.TYPE_CLASS_TEXT);
        // Single line, so Enter cannot put line breaks into the suffix.
        suffix.setSingleLine(true);

        return new AlertDialog.Builder(getActivity())
                .setTitle(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_PROMOCODE))
                .setView(suffix)
                .setPositiveButton(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK), new DialogInterface.OnClickListener() {
                    // The cast throws ClassCastException when the host activity does not implement
                    // PromoSuffixDialogListener. Trimming means an all-space entry arrives as an
                    // empty string.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PromoSuffixDialogListener) getActivity()).onPromoSuffixSelected(suffix.getText().toString().trim());
                    }
                })
                .create();
    }
}
