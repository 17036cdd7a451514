/*
 * Data-binding adapters that fill the ride summary's text and image views from a ServiceRequest
 * and a UserPaymentOption, plus static helpers that format the device's current time and date.
 */
package be.draletor.viewmodel;

import android.databinding.BindingAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RideSummaryViewModel extends PMUViewModel {

    /**
     * The serviceRequest argument is not read. The text comes from getCurrentTime, so it shows the
     * device clock at the moment binding runs.
     */
    @BindingAdapter("serviceRequestTime")
    public static void setServiceRequestTime(TextView view, ServiceRequest serviceRequest) {
        view.setText(getCurrentTime());
    }

    /**
     * Like the time adapter, this ignores serviceRequest and shows today's date from
     * getCurrentDate.
     */
    @BindingAdapter("serviceRequestDate")
    public static void setServiceRequestDate(TextView view, ServiceRequest serviceRequest) {
        view.setText(getCurrentDate());
    }

    //USER PAYMENT OPTION
    //Icon
    @BindingAdapter("userPaymentOptionIcon")
    public static void setUserPaymentOptionIcon(ImageView view, UserPaymentOption userPaymentOption) {
        // The drawable is resolved with the ImageView's own context.
        view.setImageDrawable(userPaymentOption.getDrawable(view.getContext()));
    }

    //User String
    @BindingAdapter("userPaymentOptionUserString")
    public static void setUserPaymentOptionUserString(TextView view, UserPaymentOption userPaymentOption) {

        // Cash options show only the currency symbol in parentheses, e.g. ($). The symbol is read
        // from the country of the active service request's pricing, so an active request with
        // pricing and country must exist. Every other option shows its own user string.
        if (userPaymentOption.isCash()) {
            String currency = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getServicePricing().getCountry().getCurrencySymbol();
            view.setText("(" + currency + ")");
        } else {
            view.setText(userPaymentOption.getUserString());
        }

    }

    //Brand
    @BindingAdapter("userPaymentOptionBrand")
    public static void setUserPaymentOptionBrand(TextView view, UserPaymentOption userPaymentOption) {
        view.setText(userPaymentOption.getBrand());
    }

    public String getClientPaymentOption(ServiceRequest serviceRequest) {
        return "YOLO";
    }

    /**
     * Each call builds a new SimpleDateFormat in the default locale. HH is the 24-hour clock, so a
     * quarter past two in the afternoon gives 14:15.
     */
    public static String getCurrentTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());

    }

    /**
     * Produces an abbreviated weekday, an unpadded day of month, an abbreviated month name and a
     * four-digit year, using the default locale.
     */
    public static String getCurrentDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
        return sdf.format(new Date());

    }


}
