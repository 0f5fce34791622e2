package app;

import java.util.TimeZone;

public class TimeZoneUtil {

    /**
     * The device's time zone id, for example "Europe/Berlin".
     */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
