/*
 * Converts a timestamp string into the text produced by StringUtils.calendarToString. formatTime
 * parses the input with a fixed pattern. It then formats the resulting instant with a second
 * formatter so that the formatter's Calendar holds it, and hands that Calendar on. Empty input,
 * unparseable input or a missing Calendar all give null.
 */
package com.galsaza.view.pagesdevconfig.alexaalarm;

import android.net.ParseException;

import com.galsaza.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class TimeConverter {

    public static SourceItemBase sourceItem = new SourceItemBase();
    public static int[] errorCodes = new int[]{-5, -6, -7, -8, -70, -9, -10};

    public static String formatTime(String timeStamp) {
        if (StringUtils.isEmpty(timeStamp)) {
            return null;
        }
        // The pattern needs a literal T. It treats the "+" as literal text and the digits after it
        // as milliseconds, not as a zone offset, so the time is read in the device's default zone.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSSS", Locale.ENGLISH);
        Date date = null;
        try {
            // SimpleDateFormat.parse reports failure with java.text.ParseException. On failure
            // date stays null and the check below returns null.
            date = simpleDateFormat.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        if(null == date){
            return null;
        }
        if (StringUtils.isEmpty(date.getTime() + "")) {
            return null;
        }
        SimpleDateFormat calendarFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // formatting sets the formatter's calendar to this time
        calendarFormat.format(date.getTime());
        // getCalendar returns the formatter's own Calendar, which now holds date in the default
        // time zone.
        Calendar cal = calendarFormat.getCalendar();
        if (cal == null) {
            return null;
        }
        return StringUtils.calendarToString(cal);
    }
}
