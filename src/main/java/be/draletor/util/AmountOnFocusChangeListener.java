/*
 * Switches an amount field between an editable plain amount while it has focus and currency text
 * once focus leaves. Either way the current text is parsed to cents with TaxiUtils and then
 * formatted again.
 */
package be.draletor.util;

import android.view.View;
import android.widget.EditText;

public class AmountOnFocusChangeListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText amountView = (EditText) v;

        if(hasFocus) {
            String value = amountView.getText().toString();
            int cents = TaxiUtils.parseAmountToCents(value);
            value =TaxiUtils.formatCentsToAmount(cents);

            amountView.setText(value);
            // Selecting the whole value lets the user type over it at once.
            amountView.selectAll();
        } else {
            String value = amountView.getText().toString();
            int cents = TaxiUtils.parseAmountToCents(value);
            value = TaxiUtils.formatCentsToCurrency(cents);

            amountView.setText(value);
        }
    }
}
