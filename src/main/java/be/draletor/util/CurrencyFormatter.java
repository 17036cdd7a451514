/*
 * Formats prices and ratings as text. Every price overload ends in getFormattedCurrencyString,
 * which starts from the device locale's currency format and swaps in the chosen currency's symbol
 * and a fixed number of fraction digits. Int prices are cents; float prices are whole currency
 * units.
 */
package be.draletor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyFormatter {

    public static final String CURRENCY_EURO = "EUR";
    /**
     * Float prices get 0 fraction digits unless asked otherwise.
     */
    public static String formatPrice(float price, String isoCurrencyCode) {
        return formatPrice(price, isoCurrencyCode, 0);
    }

    public static String formatPrice(float price, String isoCurrencyCode, int maxFractionDigits) {
        String result = getFormattedCurrencyString(isoCurrencyCode, price, maxFractionDigits);

        return result;
    }

    public static String formatPrice(int price, String isoCurrencyCode) {
        return formatPrice(price, isoCurrencyCode, 0);
    }

    public static String formatPrice(int price, String isoCurrencyCode, int maxFractionDigits) {
        // Only the int overloads replace a null code with EUR; the float overloads pass null
        // through.
        isoCurrencyCode = isoCurrencyCode == null ? CURRENCY_EURO : isoCurrencyCode;
        // Cents become units here: 1250 with 2 digits is formatted as 12.50.
        String result = getFormattedCurrencyString(isoCurrencyCode, price / 100f, maxFractionDigits);

        return result;
    }

    public static String formatRating(Float result) {
        // Always two decimals and at least one integer digit, so 4.5 shows as 4.50, with the
        // default locale's decimal separator.
        DecimalFormat myFormatter = new DecimalFormat("##0.00");
        String number = myFormatter.format(result);

        return number;
    }

    public static String getFormattedCurrencyString(String isoCurrencyCode, double amount, int maxFractionDigits) {
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

        // Currency.getInstance throws IllegalArgumentException when the code is not a known ISO
        // 4217 code.
        Currency currency = Currency.getInstance(isoCurrencyCode);
        String symbol;

        // outside the US locale, USD is shown as US$ rather than a bare symbol
        if ("usd".equalsIgnoreCase(isoCurrencyCode) && !Locale.getDefault().equals(Locale.US)) {
            symbol = "US$";
        } else {
            // Taking the symbol for the US locale keeps it from changing with the device language.
            symbol = currency.getSymbol(Locale.US);
        }

        // The cast assumes the default currency format is a DecimalFormat; separators and symbol
        // placement still follow the device locale.
        DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyFormat).getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol(symbol);
        ((DecimalFormat) currencyFormat).setDecimalFormatSymbols(decimalFormatSymbols);
        ((DecimalFormat) currencyFormat).setMaximumFractionDigits(maxFractionDigits);
        ((DecimalFormat) currencyFormat).setMinimumFractionDigits(maxFractionDigits);

        // Minimum and maximum fraction digits are equal, so with 0 digits 12.5 rounds half-even to
        // 12, and with 2 digits it shows 12.50.
        return currencyFormat.format(amount);
    }

    public static String getEmpty  (String currency) {
        return '\u20AC' + "    ";
    }
}
