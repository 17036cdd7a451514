/*
 * Holds one pricing plan's whole-number fees: minimum charge, per-minute, per-kilometre and
 * default charges, cancellation fee and cutoff hours, and a fixed fee. It also holds a country and
 * an optional tiered cancellation schedule. The static from method builds it from a Parse record,
 * turning missing numbers into 0 and a missing fixed fee into -1, and decodes the tiered schedule
 * from JSON with Gson. getCountry never returns null and falls back to the device locale's
 * currency. isFree tests only the six non-fixed charges.
 */
package be.draletor.model.api;

import android.support.annotation.NonNull;

import be.draletor.model.TieredCancellation;

import com.google.gson.Gson;
import com.parse.ParseObject;

import java.util.Currency;
import java.util.Locale;

public class ServicePricing {

    private int minimumCharge;
    private int lowMinuteFee;
    private int lowKilometerFee;
    private int lowDefaultCharge;
    private String description;
    private int cancellationCutoffHoursBeforeServiceStarts;
    private int cancellationFeeAbsolute;
    private int fixedFee;

    private Country country;
    private TieredCancellation tieredCancellationFee;

    public ServicePricing(String description, int minimumCharge, int lowMinuteFee, int lowKilometerFee, int lowDefaultCharge,
                          int cancellationCutoffHoursBeforeServiceStarts, int cancellationFeeAbsolute, int fixedFee, Country country, TieredCancellation tieredCancellationFee) {
        this.minimumCharge = minimumCharge;
        this.description = description;
        this.lowKilometerFee = lowKilometerFee;
        this.lowMinuteFee = lowMinuteFee;
        this.lowDefaultCharge = lowDefaultCharge;
        this.cancellationCutoffHoursBeforeServiceStarts = cancellationCutoffHoursBeforeServiceStarts;
        this.cancellationFeeAbsolute = cancellationFeeAbsolute;
        this.fixedFee = fixedFee;
        this.country = country;
        this.tieredCancellationFee = tieredCancellationFee;
    }

    public int getFixedFee() {
        return fixedFee;
    }

    public void setFixedFee(int fixedFee) {
        this.fixedFee = fixedFee;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMinimumCharge() {
        return minimumCharge;
    }

    public void setMinimumCharge(int minimumCharge) {
        this.minimumCharge = minimumCharge;
    }

    @NonNull
    public Country getCountry() {
        // The fallback is a new instance on every call, with only the currency code and symbol of
        // the default locale set, so setters called on it are not kept. Currency.getInstance
        // throws IllegalArgumentException when the default locale has no supported country.
        if (country == null) {
            Currency currency = Currency.getInstance(Locale.getDefault());
            return new Country(null, currency.getCurrencyCode(), currency.getSymbol(), null, null);
        } else {
            return country;
        }
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * Returns null for a null or unfetched record. Each numeric field is null-checked and then
     * truncated by intValue, so a stored 2.5 becomes 2 and a missing value becomes 0.
     */
    public static ServicePricing from(ParseObject parseObject) {
        ServicePricing servicePricing = null;
        if (parseObject != null) {
            if (parseObject.isDataAvailable()) {
                String description = parseObject.getString("description");
                int minimumCharge = (parseObject.getNumber("minimumCharge") == null ? 0 : parseObject.getNumber("minimumCharge").intValue());
                int lowMinuteFee = (parseObject.getNumber("lowMinuteFee") == null ? 0 : parseObject.getNumber("lowMinuteFee").intValue());
                int lowKilometerFee = (parseObject.getNumber("lowKilometerFee") == null ? 0 : parseObject.getNumber("lowKilometerFee").intValue());
                int lowDefaultCharge = (parseObject.getNumber("lowDefaultCharge") == null ? 0 : parseObject.getNumber("lowDefaultCharge").intValue());
                int cancellationFeeAbsolute = (parseObject.getNumber("cancellationFeeAbsolute") == null ? 0 : parseObject.getNumber("cancellationFeeAbsolute").intValue());
                int cancellationCutoffHoursBeforeServiceStarts = (parseObject.getNumber("cancellationCutoffHoursBeforeServiceStarts") == null ? 0 : parseObject.getNumber("cancellationCutoffHoursBeforeServiceStarts").intValue());

                // -1 tells an absent fixed fee apart from an explicit one. A record without
                // "fixedFee" gives -1, while "fixedFee": 0 gives 0.
                int fixedFee = parseObject.get("fixedFee") == null ? -1 : parseObject.getInt("fixedFee");

                // Country.from gives null for a missing or unfetched country, and getCountry then
                // supplies the locale-based fallback.
                Country country = Country.from(parseObject.getParseObject("country"));

                TieredCancellation tieredCancellation = null;

                if (parseObject.has("tieredCancellationFee")) {
                    // The JSON object is turned back into text and mapped onto TieredCancellation
                    // by Gson, which matches JSON keys to field names.
                    tieredCancellation = new Gson().fromJson(parseObject.getJSONObject("tieredCancellationFee").toString(), TieredCancellation.class);
                }

                servicePricing = new ServicePricing(description, minimumCharge, lowMinuteFee, lowKilometerFee, lowDefaultCharge, cancellationCutoffHoursBeforeServiceStarts, cancellationFeeAbsolute, fixedFee, country, tieredCancellation);
            }
        }
        return servicePricing;
    }

    public int getLowMinuteFee() {
        return lowMinuteFee;
    }

    public void setLowMinuteFee(int lowMinuteFee) {
        this.lowMinuteFee = lowMinuteFee;
    }

    public int getLowKilometerFee() {
        return lowKilometerFee;
    }

    public void setLowKilometerFee(int lowKilometerFee) {
        this.lowKilometerFee = lowKilometerFee;
    }

    public int getLowDefaultCharge() {
        return lowDefaultCharge;
    }

    public void setLowDefaultCharge(int lowDefaultCharge) {
        this.lowDefaultCharge = lowDefaultCharge;
    }

    public int getCancellationCutoffHoursBeforeServiceStarts() {
        return cancellationCutoffHoursBeforeServiceStarts;
    }

    public int getCancellationFeeAbsolute() {
        return cancellationFeeAbsolute;
    }

    public boolean isFree() {
        // The fixed fee and the tiered schedule are not checked, so a plan whose other six fields
        // are all 0 counts as free whatever its fixedFee, including the -1 default.
        return minimumCharge == 0 && lowMinuteFee == 0 && lowKilometerFee == 0 && lowDefaultCharge == 0 &&
                cancellationFeeAbsolute == 0 && cancellationCutoffHoursBeforeServiceStarts == 0;
    }

    public TieredCancellation getTieredCancellationFee() {
        return tieredCancellationFee;
    }

    public void setTieredCancellationFee(TieredCancellation tieredCancellationFee) {
        this.tieredCancellationFee = tieredCancellationFee;
    }

}
