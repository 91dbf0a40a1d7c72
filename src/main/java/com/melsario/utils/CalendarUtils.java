/*
 * Converts between timestamps and display strings, using the calendar and locale in
 * GlobalConfig.mCurrentLocale. The month bounds take milliseconds and return seconds, the year and
 * date formatters take seconds as strings, and formatTimestamp returns milliseconds, so callers
 * must track the unit of each method. formatVisitorsData picks a label for a time by comparing it
 * with now, falling through year, day, yesterday and week checks that rely on isYeaterday,
 * isSameWeek and getWeekOfDate.
 */
package com.melsario.utils;

import android.content.Context;

import com.melsario.R;
import com.melsario.config.GlobalConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * calendar string formater tool.
 *
 */
public class CalendarUtils {
    /**
     * @param timestampe 毫秒级时间戳
     * @return 秒级时间戳
     */
    public static long getFirstDayOfMonth(long timestampe) {
        // The millisecond field is not reset, but dividing by 1000 drops it; e.g. any time on 15
        // March gives 1 March 00:00:00 local time, in seconds.
        Calendar cal = getCalendar(timestampe);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * @param timestampe 毫秒级时间戳
     * @return 秒级时间戳
     */
    public static long getEndDayofMonth(long timestampe) {
        Calendar cal = getCalendar(timestampe);
        // getActualMaximum follows the month and leap year, e.g. 30 for April and 29 for February
        // in a leap year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTimeInMillis() / 1000;
    }

    private static Calendar getCalendar(long timestampe) {
        // Uses the default time zone; clear() resets all fields before setTimeInMillis fills them
        // from the timestamp.
        Calendar cal = Calendar.getInstance(GlobalConfig.mCurrentLocale);
        cal.clear();
        cal.setTimeInMillis(timestampe);
        return cal;
    }

    public static final int getCurrentYear() {
        return getCalendar(System.currentTimeMillis()).get(Calendar.YEAR);
    }

    /**
     * format person year.
     */
    public static final String formatPersonBackTime(String input) {
        // input is a seconds timestamp in text; it is multiplied by 1000 because Date takes
        // milliseconds.
        long time = CommonUtil.parseToLong(input, 0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", GlobalConfig.mCurrentLocale);
        return formatter.format(new Date(time * 1000));
    }


    /**
     * eg.2012-1989formatt to 2012.
     */
    public static final String formatPersonBack(String person) {
        // Input without a dash is returned as it is; a leading dash gives an empty string.
        int indexOfCharacter = person.indexOf("-");
        return indexOfCharacter != -1 ? person.substring(0, indexOfCharacter) : person;
    }

    /**
     * format edu's year to yyyy-mm-dd.
     */
    public static final String formatEduTime(String input) {
        long time = CommonUtil.parseToLong(input, 0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", GlobalConfig.mCurrentLocale);
        return formatter.format(new Date(time * 1000));
    }

    public static final long formatTimestamp(String input, String pattern) {
        long formatString = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, GlobalConfig.mCurrentLocale);
            // On a ParseException the stack trace is printed and 0 is returned.
            Date date = formatter.parse(input);
            formatString = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatString;
    }

    public static final String formatVisitorsData(Context context, long time) {
        StringBuilder fullFormat = new StringBuilder();
        StringBuilder mmDDFormat = new StringBuilder();
        StringBuilder hhmmFormat = new StringBuilder();
        // Three patterns: HH:mm for today, month and day with localized unit words for other days
        // this year, and the year prepended for other years.
        hhmmFormat.append("HH").append(":")
                .append("mm");
        mmDDFormat.append("M")
                .append(context.getString(R.string.month))
                .append("d")
                .append(context.getString(R.string.day));
        fullFormat.append("yyyy")
                .append(context.getString(R.string.year)).append(mmDDFormat.toString());

        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar toCalendar = Calendar.getInstance();
        String result = null;
        if (calendar.get(Calendar.YEAR) != toCalendar.get(Calendar.YEAR)) {
            SimpleDateFormat format = new SimpleDateFormat(fullFormat.toString(),
                    GlobalConfig.mCurrentLocale);
            result = format.format(date);
        } else {
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            int today = toCalendar.get(Calendar.DAY_OF_YEAR);
            int month = calendar.get(Calendar.MONTH);
            int nowMonth = toCalendar.get(Calendar.MONTH);
            // Comparing the day of the year is enough here because the years already match.
            if (day == today) {
                SimpleDateFormat format = new SimpleDateFormat(hhmmFormat.toString(),
                        GlobalConfig.mCurrentLocale);
                result = format.format(date);
            } else {
                SimpleDateFormat format = new SimpleDateFormat(mmDDFormat.toString(),
                        GlobalConfig.mCurrentLocale);
                // Month is checked before yesterday, so a date from yesterday that falls in the
                // previous month is shown as month and day, not as yesterday.
                if (month == nowMonth) {
                    // Days after today get -1 from isYeaterday and continue to the week check.
                    if (isYeaterday(date, null) == 0) {
                        result = context.getString(R.string.yesterday);
                    } else {
                        if (isSameWeek(calendar, toCalendar)) {
                            result = getWeekOfDate(context, time);
                        } else {
                            // format with mm-dd
                            result = format.format(date);
                        }
                    }
                } else {
                    result = format.format(date);
                }
            }
        }
        return result;
    }

    private static String getWeekOfDate(Context context, long timestampe) {
        String[] weekDaysCode = {
                context.getString(R.string.week_Sun),
                context.getString(R.string.week_Mon),
                context.getString(R.string.week_Tue),
                context.getString(R.string.week_Wed),
                context.getString(R.string.week_Thu),
                context.getString(R.string.week_Fri),
                context.getString(R.string.week_Sat)};
        Calendar calendar = getCalendar(timestampe);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // Sun-to-Sat array; e.g. Wednesday is 4, giving index 3.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysCode[intWeek < 0 ? 0 : intWeek];
    }

    /**
     * the two timestamp is the same day.
     *
     * @param reference 毫秒级时间戳
     * @param today     毫秒级时间戳
     */
    public static boolean isToday(long reference, long today) {
        Calendar referenceCalendar = getCalendar(reference);
        Calendar todayCalendar = getCalendar(today);
        return referenceCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && referenceCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                && referenceCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar
                .get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return 0 if date is yesterday, -1 if date is today or later, 1 otherwise
     */
    public static int isYeaterday(Date date, Date nowDate) {
        int result = 1;
        if (nowDate == null) {
            nowDate = new Date();
        }
        // Formatting now as a date and parsing it back gives local midnight at the start of today,
        // using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(nowDate);

        try {
            Date todayDate = format.parse(today);
            // Example: if date is 23:30 on the day before, it is 1800000 ms before today's
            // midnight and gives 0; the previous midnight, exactly 86400000 ms before, still gives
            // 0.
            if (todayDate.getTime() - date.getTime() > 0
                    && todayDate.getTime() - date.getTime() <= 86400000) {
                result = 0;
            } else if (todayDate.getTime() - date.getTime() <= 0) {
                // date > tody
                result = -1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean isSameWeek(Calendar early, Calendar late) {
        // Setting Monday as the first day changes both passed calendars for the caller too.
        early.setFirstDayOfWeek(Calendar.MONDAY);
        late.setFirstDayOfWeek(Calendar.MONDAY);
        int diffOfYears = early.get(Calendar.YEAR) - late.get(Calendar.YEAR);
        // When the years differ by one, week numbers are compared only if the date in the earlier
        // year is in December, so a late-December day in week 1 and a January day in week 1 count
        // as the same week.
        if (diffOfYears == 0) {
            return early.get(Calendar.WEEK_OF_YEAR) == late.get(Calendar.WEEK_OF_YEAR);
        } else if (diffOfYears == 1) {
            return late.get(Calendar.MONTH) == Calendar.DECEMBER ? early.get(Calendar.WEEK_OF_YEAR) == late
                    .get(Calendar.WEEK_OF_YEAR) : false;
        } else if (diffOfYears == -1) {
            return early.get(Calendar.MONTH) == Calendar.DECEMBER ? early.get(Calendar.WEEK_OF_YEAR) == late
                    .get(Calendar.WEEK_OF_YEAR) : false;
        } else {
            return false;
        }
    }
}
