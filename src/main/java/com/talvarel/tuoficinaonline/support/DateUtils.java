/*
 * Date arithmetic and formatting helpers for java.util.Date. The work is done through Calendar
 * instances in the device's default time zone and locale. Day counts come from millisecond
 * differences, and getDiffDaysByZone adds a daylight-saving correction through the two private
 * helpers. Week boundaries follow the locale's first day of week, and year differences reuse the
 * inclusive day count. Two string pairs format and parse dates, returning an empty string or null
 * instead of throwing.
 */
package com.talvarel.tuoficinaonline.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class DateUtils {

    private static final int TOTAL_DAYS_ONE_YEAR = 365;
    /**
     * 86,400,000 ms; the int product fits before it is widened to long.
     */
    private static final long DAYS_IN_MILLI = 1000 * 60 * 60 * 24;
    private static final long WEEK_IN_MILLISECONDS = DAYS_IN_MILLI * 7;

    /**
     * Counts days inclusively: the millisecond gap is truncated to whole days and then one is
     * added, so Jan 1 00:00 to Jan 3 00:00 gives 2 + 1 = 3 and equal dates give 1; if either date
     * is null the result is 0.
     */
    public static int getDiffDays(Date initialDate, Date finalDate) {
        int diff = 0;
        if (initialDate != null && finalDate != null) {
            diff = (int) TimeUnit.DAYS.convert(finalDate.getTime() - initialDate.getTime(), TimeUnit.MILLISECONDS) + 1;
        }
        return diff;
    }

    /**
     * Divides the millisecond gap by a fixed 24-hour day and adds one when the end date has a
     * larger daylight-saving offset than the start. A midnight-to-midnight span of two calendar
     * days that lost an hour (47 h / 24 = 1) therefore still yields 2. The opposite shift needs no
     * correction because the extra hour is truncated: 49 h / 24 = 2. Null input gives 0.
     */
    public static int getDiffDaysByZone(Date initialDate, Date finalDate) {
        int diffDays = 0;
        if (initialDate != null && finalDate != null) {
            long diff = finalDate.getTime() - initialDate.getTime();
            diffDays = (int) (diff / DAYS_IN_MILLI) + numDaysAddTimeZone(initialDate, finalDate);
        }

        return diffDays;
    }


    /**
     * Returns the daylight-saving offset in milliseconds for the date in the default zone, which
     * is 0 outside daylight saving time.
     */
    private static int getTimezone(Date initialDate) {
        Calendar cal = Calendar.getInstance();  // local time zone
        cal.setTime(initialDate);
        return cal.get(Calendar.DST_OFFSET);
    }


    private static int numDaysAddTimeZone(Date initialDate, Date finalDate) {
        int initialDiffDate = getTimezone(initialDate);
        int finalDiffDate = getTimezone(finalDate);
        return finalDiffDate > initialDiffDate ? 1 : 0;
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Walks back one day at a time until the locale's first day of week is reached, which takes at
     * most six steps; the time of day is kept.
     */
    public static Date getStartWeekDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        while (dayOfWeek != firstDayOfWeek) {
            calendar.add(Calendar.DATE, -1);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        }
        return calendar.getTime();
    }

    public static Date getEndWeekDate(Date date) {
        // The result keeps the time of day and falls six days after the week start.
        return addDays(getStartWeekDate(date), 6);
    }

    public static boolean isFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) == calendar.getFirstDayOfWeek();
    }

    /**
     * If dates are at most one week apart, returns the difference between their week of year;
     * otherwise returns the number of whole weeks between them
     *
     * @param initialDate initial date
     * @param finalDate   final date
     * @return diff in weeks
     */
    public static int getWeekNumberDiff(Date initialDate, Date finalDate) {
        Calendar initialDateCal = Calendar.getInstance();
        initialDateCal.setTime(initialDate);

        Calendar finalDateCal = Calendar.getInstance();
        finalDateCal.setTime(finalDate);

        // A negative gap also takes the week-of-year branch below.
        long millis = finalDateCal.getTimeInMillis() - initialDateCal.getTimeInMillis();
        if (millis <= WEEK_IN_MILLISECONDS) { // one week diff
            int initialDateCalWeek = initialDateCal.get(Calendar.WEEK_OF_YEAR);
            int finalDateCalWeek = finalDateCal.get(Calendar.WEEK_OF_YEAR);
            return finalDateCalWeek - initialDateCalWeek;
        }

        // Counts whole weeks, truncated: 10 days is 864,000,000 / 604,800,000 = 1.
        return (int) (millis / WEEK_IN_MILLISECONDS);
    }

    public static int getDiffYears(Date initialDate, Date finalDate) {
        // Uses the inclusive day count and ignores leap days: Jan 1 to Dec 31 of a 365-day year
        // gives 365 / 365 = 1.
        return getDiffDays(initialDate, finalDate) / TOTAL_DAYS_ONE_YEAR;
    }

    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Zero-based, so January is 0.
        return cal.get(Calendar.MONTH);
    }

    public static Date getStartMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Only the day changes; the time of day is kept.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    public static Date getEndMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // getActualMaximum gives the real month length, for example 29 for February of a leap
        // year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    public static String getSimpleFormat(Date date) {
        // A null date yields an empty string rather than an exception.
        String result = "";
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy");
            result = simpleDateFormat.format(date);
        }
        return result;
    }

    public static Date getFromSimpleFormat(String dateStr) {
        Date date = null;
        if (dateStr != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy");
            try {
                // An unparsable string leaves date null, so callers get null for both null and
                // unparsable input.
                date = simpleDateFormat.parse(dateStr);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    public static String getSimpleFormatSpecialDays(Date date) {
        String result = "";
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd");
            result = simpleDateFormat.format(date);
        }
        return result;
    }

    public static Date getFromSimpleFormatSpecialDays(String dateStr) {
        Date date = null;
        if (dateStr != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = simpleDateFormat.parse(dateStr);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    public static boolean isPastDay(@NotNull Date updateDate) {
        Date now = new Date();
        int compare = now.compareTo(updateDate);
        // Compares full timestamps, not calendar days; an instant equal to now counts as past.
        return compare >= 0;
    }

}
