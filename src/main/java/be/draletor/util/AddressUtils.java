/*
 * Builds one display line from an Android Address: its first line, plus the second after a comma
 * when there is one.
 */
package be.draletor.util;

import android.location.Address;

public class AddressUtils {

    public static String format(Address address) {
        String result = address.getAddressLine(0);

        if (address.getMaxAddressLineIndex() > 0)
            result += ", " + address.getAddressLine(1);

        return result;
    }
}
