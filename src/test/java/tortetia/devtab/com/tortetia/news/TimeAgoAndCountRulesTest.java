package tortetia.devtab.com.tortetia.news;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.TimeUtils;

/** The dates and counts the news lists show. */
@RunWith(RobolectricTestRunner.class)
public class TimeAgoAndCountRulesTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void timeAgo() {
        // The leading space belongs to the expected text.
        assertEquals(" เมื่อสักครู่", TimeUtils.getTimeAgo(ago(10 * 1000L)));
        assertEquals("5 นาทีที่ผ่านมา", TimeUtils.getTimeAgo(ago(5 * MINUTE)));
        assertEquals("3 ชั่วโมงที่ผ่านมา", TimeUtils.getTimeAgo(ago(3 * HOUR)));
        assertEquals("3 วันที่ผ่านมา", TimeUtils.getTimeAgo(ago(3 * DAY)));
        // 7 days and 1 hour count as 1 week.
        assertEquals("1 สัปดาห์ที่ผ่านมา", TimeUtils.getTimeAgo(ago(7 * DAY + HOUR)));
        // A date more than eight days back shows as a date, not as time ago.
        assertEquals("past eight days: the Thai date", "15 มกราคม 2020", TimeUtils.getTimeAgo("2020-01-15 10:00:00"));
    }

    @Test
    public void coolFormat() {
        assertEquals("999", DeviceUtil.coolFormat(999));
        assertEquals("1k", DeviceUtil.coolFormat(1000));
        // One decimal, cut rather than rounded: 999999 gives 999.9k, not 1000k. A trailing ".0" is
        // dropped, so 1000 gives 1k.
        assertEquals("1.2k", DeviceUtil.coolFormat(1250));
        assertEquals("999.9k", DeviceUtil.coolFormat(999999));
        assertEquals("1m", DeviceUtil.coolFormat(1000000));
        assertEquals("2.5m", DeviceUtil.coolFormat(2500000));
    }

    private static String ago(long millis) {
        // Locale.US keeps the digits ASCII, whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(new Date().getTime() - millis));
    }
}
