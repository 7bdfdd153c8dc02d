/*
 * Maps a birth timestamp to a name from the constellation string array. Month and day are read in
 * the default time zone. A day before that month's edge day counts as the previous month, with
 * January wrapping to the last horoscopeArr entry. horoscopeArr gives a 1-based position, which is
 * then used as an index into the name array.
 */
package com.valvitor.utils;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HoroscopeUtils {
    /**
     * 星座定位
     */
    public final static int[] horoscopeArr = {11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * 星座名称
     */
    public final static String[] constellation = WJApplication.getAppContext()
            .getResources().getStringArray(R.array.constellation);
    /**
     * 每月星座交界的日
     */
    public final static int[] horoscopeEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    /**
     * Example: 10 January gives month 0, and 10 < 20 gives -1, so horoscopeArr[11] = 10 and name
     * index 9. 25 March stays month 2 and gives 1, which is name index 0.
     */
    private static int dateToHoroscope(Date dateTime) {
        GregorianCalendar toJulianCalendar = new GregorianCalendar();
        toJulianCalendar.setTime(dateTime);
        int month = toJulianCalendar.get(Calendar.MONTH);
        int day = toJulianCalendar.get(Calendar.DATE);
        if (day < horoscopeEdgeDay[month]) {
            month = month - 1;
        }
        return (month >= 0) ? horoscopeArr[month] : horoscopeArr[11];
    }

    public static String birthdayConstellation(long newBirthday) {
        return constellation[dateToHoroscope(new Date(newBirthday)) - 1];
    }

}
