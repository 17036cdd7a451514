/*
 * Turns Calendar values and millisecond counts into short date and time text. format joins the
 * day-and-month text from formatDate with the hour and minute text from formatTime.
 */
package be.draletor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeFormattingUtils {

    public static String formatDate(Calendar time) {
        String theDate;
        String dayname = time.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        String monthname = time.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        // Gives e.g. "Tue 5 Mar" in an English locale; the day of month is not zero-padded.
        theDate = dayname + " " + time.get(Calendar.DAY_OF_MONTH) + " " + monthname;

        return theDate;
    }

    public static String formatTime(Calendar time) {

        // No time zone is set here, so the time is shown in the device's default zone, not the
        // Calendar's own zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(time.getTime());
    }

    public static String formatTime(long millis, String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        // With GMT the millis act as a duration: 5,400,000 ms with "HH:mm" gives "01:30".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        return formatter.format(new Date(millis));
    }


    public static String format(Calendar time) {
        return formatDate(time) + " " + formatTime(time);
    }

}
