/*
 * Formats date strings as relative labels in Thai for how long ago they were. The input and the
 * current time are both rebuilt as year-month-day strings with 543 added to the year and parsed
 * with a Thai locale. Because both go through the same steps, their difference is meaningful.
 * getTimeAgo picks a label from that difference, and for gaps of eight days or more falls back to
 * a full date with its English month name replaced by a Thai one. Parsing failures become 0 and
 * then a null label.
 */
package tortetia.devtab.com.tortetia.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEK_MILLIS = 7 * DAY_MILLIS;

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day before the date is written
     * as dd MMMM yyyy; any failure gives an empty string.
     */
    private static String changeFormatData(Long date) {
        try {
            String strData = new SimpleDateFormat("yyyy-MM-dd").format(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(strData);
            sdf.applyPattern("dd MMMM yyyy");
            return checkEnglistMonth(sdf.format(d));
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Pads single-digit month and day, so 2567-3-5 08:05:09 becomes 2567-03-05 08:05:09;
     * unparseable input is returned unchanged.
     */
    private static String changeFormatDataWithTime(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date d = sdf.parse(date);
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            return sdf.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
            return date;
        }
    }

    /**
     * Performs the same conversion as changeFormatDataWithTime, here for the strings built by
     * generateCalendarFromBuddha.
     */
    private static String changeFormatData(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date d = sdf.parse(date);
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            return sdf.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
            return date;
        }
    }

    /**
     * Only the first matching English month is replaced, and a date formatted under a non-English
     * default locale passes through unchanged.
     */
    private static String checkEnglistMonth(String date) {
        if (date.contains("January")) {
            return date.replace("January", "มกราคม");
        } else if (date.contains("February")) {
            return date.replace("February", "กุมภาพันธ์");
        } else if (date.contains("March")) {
            return date.replace("March", "มีนาคม");
        } else if (date.contains("April")) {
            return date.replace("April", "เมษายน");
        } else if (date.contains("May")) {
            return date.replace("May", "พฤษภาคม");
        } else if (date.contains("June")) {
            return date.replace("June", "มิถุนายน");
        } else if (date.contains("July")) {
            return date.replace("July", "กรกฎาคม");
        } else if (date.contains("August")) {
            return date.replace("August", "สิงหาคม");
        } else if (date.contains("September")) {
            return date.replace("September", "กันยายน");
        } else if (date.contains("October")) {
            return date.replace("October", "ตุลาคม");
        } else if (date.contains("November")) {
            return date.replace("November", "พฤศจิกายน");
        } else if (date.contains("December")) {
            return date.replace("December", "ธันวาคม");
        }
        return date;
    }

    public static boolean friendlyTimeDiffWeek(final long timeDiff) {
        final long secondDiff = timeDiff / SECOND_MILLIS;
        final long minuteDiff = timeDiff / MINUTE_MILLIS;
        final long hourDiff = timeDiff / HOUR_MILLIS;
        final long dayDiff = timeDiff / DAY_MILLIS;
        // true only once the difference reaches eight days
        final long weekDiff = timeDiff / (8 * DAY_MILLIS);

        // Each earlier check is implied by the week check, so the result depends on it alone: 3
        // days gives weekDiff 0 and false, and 9 days gives 1 and true.
        if (secondDiff < 1) {
            return false;
        } else if (minuteDiff < 1) {
            return false;
        } else if (hourDiff < 1) {
            return false;
        } else if (dayDiff < 1) {
            return false;
        } else if (weekDiff < 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shifts the year by 543 and uses midnight, so 2024, 3, 5 becomes 2567-03-05 00:00:00.
     */
    private static String generateCalendarFromBuddha(int year, int month, int day) {
        int buddhaYear = year + 543;
        String targetTime = buddhaYear + "-" + month + "-" + day + " " + "00:00:00";
        return changeFormatData(targetTime);
    }

    /**
     * Rebuilds the current local date and time in the same shifted-year string form that
     * parseTimeToMillis produces, so both sides of getTimeAgo's difference are parsed alike;
     * failure returns 0.
     */
    private static long getCurrentTime() {
        int year = new Date().getYear() + 1900 + 543;
        int month = new Date().getMonth() + 1;
        int date = new Date().getDate();
        int hour = new Date().getHours();
        int minute = new Date().getMinutes();
        int second = new Date().getSeconds();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("th", "th")).parse(changeFormatDataWithTime(year + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + second)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTimeAgo(String dateString) {

        long time = parseTimeToMillis(dateString);

        //if timestamp given in seconds, convert to millis
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = getCurrentTime();
        // A parse failure leaves time at 0, which returns null here; a time in the future gets the
        // fixed first label instead of a negative difference.
        if (time > now || time <= 0) {
            if (time > now) {
                return "1 นาทีที่แล้ว";
            } else {
                return null;
            }
        }
        final long diff = now - time;

        // Below eight days a ladder of thresholds applies. Under 50 minutes counts minutes, and 50
        // to 90 minutes uses a fixed label. After that come whole hours up to a day (90 minutes
        // gives 1), then a fixed label for the second day. Whole days follow up to seven (3.5 days
        // gives 3), then a fixed week label for the eighth day.
        if (friendlyTimeDiffWeek(diff)) {
            return changeFormatData(time);
        } else {
            if (diff < MINUTE_MILLIS) {
                return " เมื่อสักครู่";
            } else if (diff < 2 * MINUTE_MILLIS) {
                return " ไม่กี่นาทีที่ผ่านมา";
            } else if (diff < 50 * MINUTE_MILLIS) {
                return diff / MINUTE_MILLIS + " นาทีที่ผ่านมา";
            } else if (diff < 90 * MINUTE_MILLIS) {
                return " ไม่กี่ชั่วโมงที่ผ่านมา";
            } else if (diff < 24 * HOUR_MILLIS) {
                return diff / HOUR_MILLIS + " ชั่วโมงที่ผ่านมา";
            } else if (diff < 48 * HOUR_MILLIS) {
                return "1 วันที่ผ่านมา";
            } else if (diff < 7 * DAY_MILLIS) {
                return diff / DAY_MILLIS + " วันที่ผ่านมา";
            } else {
                return "1 สัปดาห์ที่ผ่านมา";
            }
        }
    }

    private static String generateCalendarFromBuddha(int year, int month, int day, String time) {
        int buddhaYear = year + 543;
        String targetTime = buddhaYear + "-" + month + "-" + day + " " + time;
        return changeFormatData(targetTime);
    }

    /**
     * Takes year-month-day with an optional time after whitespace. 2024-3-5 14:30:00 splits on
     * hyphens into 2024, 3 and 5 14:30:00, and the last part splits again into day 5 and time
     * 14:30:00. Without a time, midnight is used.
     */
    public static long parseTimeToMillis(String date) {
        long result = 0;
        if (date != null && !TextUtils.isEmpty(date)) {
            try {
                String[] dates = date.split("-");
                Pattern pattern = Pattern.compile("\\s");
                Matcher matcher = pattern.matcher(dates[2]);
                boolean found = matcher.find();

                String calendar = "";
                if (found) {
                    String[] strings = dates[2].split("\\s");
                    String targetTime = strings[1];
                    calendar = generateCalendarFromBuddha(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]), Integer.valueOf(strings[0]), targetTime);
                } else {
                    calendar = generateCalendarFromBuddha(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]), Integer.valueOf(dates[2]));
                }
                // Any failure, including a bad number or too few parts, is logged and leaves the
                // result at 0.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("th", "th")).parse(calendar).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("", "Error at parseTimeToMillis message = " + e.getMessage(), e);
            }
        }
        return result;
    }
}
