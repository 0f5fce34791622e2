/*
 * Checks that TimeFormatter.formatDuration drops partial units: 59999 ms gives 59s, and 3725000
 * ms, which is 1 h 2 min 5 s, gives 1h2min.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void unitsTruncate() {
        assertEquals("59s", TimeFormatter.formatDuration(59999L));
        assertEquals("59min", TimeFormatter.formatDuration(3599000L));
        assertEquals("1h2min", TimeFormatter.formatDuration(3725000L));
    }
}
