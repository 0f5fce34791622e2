/*
 * Tests VolumeSampleDbHelper with a fresh singleton per test. A night is stored as samples plus
 * two section rows: one with 1 pointing at the first sample and one with -1 pointing at the last.
 * The tests check how querySections pairs these rows, how paging orders them, how ratings are
 * stored, and that inserts survive concurrent use.
 */
package app.volume.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdavan.aio.record.RecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolumeSampleDbHelperTest {

    private VolumeSampleDbHelper db;

    @Before
    public void freshHelper() throws Exception {
        // getInstance caches a static instance, so clearing the private field makes this test
        // build a new helper instead of reusing the previous test's.
        Field instance = VolumeSampleDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = VolumeSampleDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private long sample(float max) {
        // Inserts one sample whose first three values sit 5, 0 and 2 below max, with the other
        // arguments fixed; the returned row id is -1 on a failed insert, which the thread test
        // counts.
        return db.insertSample(max - 5, max, max - 2, 0, 1000L, 60000L, 1, 25);
    }

    /** One night: samples, a start row at the first one and an end row at the last one. */
    private long night(long date, int samples) {
        // Maxima run 20, 21, 22 and so on, so each sample differs, and the first and last ids
        // bound the night.
        long first = sample(20);
        long last = first;
        for (int i = 1; i < samples; i++) {
            last = sample(20 + i);
        }
        db.insertSection(date, 1, first, "[0]", 0);
        // The end row is dated one after the start, and its id is what querySections reports as
        // sectionEndId.
        return db.insertSection(date + 1, -1, last, "[0]", 0);
    }

    @Test
    public void ratingOnTheEndRowComesBackAsSleepGoal() {
        long endId = night(100, 3);
        // updateSectionRating returns the number of rows changed, 1 for the end row.
        assertEquals(1, db.updateSectionRating(endId, 4));

        List<RecordFragment.SectionModel> sections = db.querySections();
        assertEquals(1, sections.size());
        assertEquals(endId, sections.get(0).sectionEndId);
        assertEquals(4, sections.get(0).rating);
        // All three samples between the start and end rows come back with the section.
        assertEquals(3, sections.get(0).samples.size());
    }

    @Test
    public void unpairedEndRowsAreSkippedAndPagesRunNewestFirst() {
        long first = night(100, 2);
        // An end row with no start row before it: querySections skips it, but countSections
        // returns 3, matching the three end rows including this one.
        db.insertSection(150, -1, sample(30), null, 0);
        long third = night(200, 2);

        List<RecordFragment.SectionModel> all = db.querySections();
        assertEquals(2, all.size());
        // querySections lists the night at date 100 before the one at 200, while the paged query
        // below runs newest first.
        assertEquals(first, all.get(0).sectionEndId);
        assertEquals(third, all.get(1).sectionEndId);
        assertEquals(3, db.countSections());

        // The first page of one holds the night at date 200, and the next call's first entry is
        // the night at 100.
        List<RecordFragment.SectionModel> page = db.querySectionPage(0, 1);
        assertEquals(1, page.size());
        assertEquals(third, page.get(0).sectionEndId);
        assertEquals(first, db.querySectionPage(1, 2).get(0).sectionEndId);
    }

    @Test
    public void insertsSurviveCallsFromAnotherThread() throws Exception {
        night(100, 2);
        // Reads and deletes on a second thread while this thread inserts, 300 times each; any
        // insert returning -1 counts as a failure.
        Thread other = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                db.querySections();
                db.deleteSample(1000, 1000);
            }
        });
        other.start();
        int failed = 0;
        for (int i = 0; i < 300; i++) {
            failed += sample(30) == -1 ? 1 : 0;
        }
        other.join();
        assertEquals(0, failed);
    }
}
