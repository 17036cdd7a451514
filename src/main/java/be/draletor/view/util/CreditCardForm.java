package be.draletor.view.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import be.draletor.listener.CardEntryValidEvent;
import be.draletor.model.CreditCard;
import be.draletor.util.BusProvider;

import java.util.Calendar;

/**
 * Card entry form: card number, expiry as MM/YY and CVV. After every edit the state of the entry
 * is posted as a CardEntryValidEvent when it changes: VALID when all fields are complete and
 * correct, ERROR when a complete field is wrong (card number failing the Luhn check, month outside
 * 1-12, expiry in the past), INCOMPLETE otherwise.
 */
public class CreditCardForm extends LinearLayout implements TextWatcher {

    private final EditText mNumber;
    private final EditText mExpiry;
    private final EditText mCvv;
    private CardEntryValidEvent.DataState mState;

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mNumber = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, 19);
        mExpiry = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 5);
        mCvv = addField(context, "CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4);
    }

    private EditText addField(Context context, String hint, int inputType, int maxLength) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        field.addTextChangedListener(this);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * The state is posted once the form is on screen, so the screen starts from the current state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mState = null;
        validate();
    }

    /**
     * The entered card, with the expiry as entered ("month/year"). Submit stays enabled when a valid
     * entry turns wrong (the screen changes it only on VALID and INCOMPLETE), so a wrong entry is
     * handed on as it is, for the card service to refuse.
     */
    public CreditCard getCreditCard() {
        return new CreditCard(digits(mNumber), mExpiry.getText().toString().trim(), digits(mCvv));
    }

    private static String digits(EditText field) {
        return field.getText().toString().replaceAll("\\D", "");
    }

    private CardEntryValidEvent.DataState getState() {
        String number = digits(mNumber);
        String expiry = mExpiry.getText().toString().trim();
        String cvv = digits(mCvv);

        boolean error = false;
        boolean complete = true;

        if (number.length() < 13) {
            complete = false;
        } else if (!luhn(number)) {
            error = true;
        }

        if (!expiry.matches("\\d{1,2}/\\d{2}")) {
            complete = false;
        } else {
            String[] parts = expiry.split("/");
            int month = Integer.parseInt(parts[0]);
            int year = 2000 + Integer.parseInt(parts[1]);
            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR);
            int thisMonth = now.get(Calendar.MONTH) + 1;
            if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
                error = true;
            }
        }

        if (cvv.length() < 3) {
            complete = false;
        }

        if (error) {
            return CardEntryValidEvent.DataState.ERROR;
        }
        return complete ? CardEntryValidEvent.DataState.VALID : CardEntryValidEvent.DataState.INCOMPLETE;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private void validate() {
        CardEntryValidEvent.DataState state = getState();
        if (state != mState) {
            mState = state;
            BusProvider.getInstance().post(new CardEntryValidEvent(state));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }
}
