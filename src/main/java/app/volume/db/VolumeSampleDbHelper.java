/*
 * Stores readings (min, max, avg and related values) in sample_table and marks section boundaries
 * in section_table. It rebuilds sections by pairing each end row with the row just before it, then
 * loading the samples between the two rows' _sample_id values. Callers add samples with
 * insertSample and open and close a section with two insertSection calls. querySections,
 * querySectionPage and countSections all start from the end rows, and the first two call
 * querySection for the sample lookup while still holding the lock. removeOldSamples and the delete
 * methods trim rows by _id range.
 */
package app.volume.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evdavan.aio.record.RecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps sample readings and sections in "sample.db". A section is a pair of section rows: a start
 * row with section_mark 1, then an end row with section_mark -1 whose _id is one higher. Every
 * call opens the database and closes it again before returning, holding the helper's lock so that
 * no call closes the database while another is using it.
 */
public class VolumeSampleDbHelper extends SQLiteOpenHelper {

    /**
     * Shared helper returned by getInstance to every caller.
     */
    private static VolumeSampleDbHelper instance = null;

    private static final String TAG = "VolumeSampleDbHelper";

    private VolumeSampleDbHelper(Context context) {
        // Passes the application context so the helper does not keep an Activity alive; raising
        // the version number 9 makes the next open run onUpgrade, which discards all stored rows.
        super(context.getApplicationContext(), "sample.db", null, 9);
    }

    /**
     * Builds the helper on the first call only; later calls ignore their context argument and
     * return the existing instance.
     */
    public static VolumeSampleDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeSampleDbHelper(context);
        }
        return instance;
    }

    /**
     * Positional specifiers fill in the table name and then each column in order; every column but
     * _id is NOT NULL, so insertSample must supply all eight values.
     */
    private static final String SQL_CREATE_SAMPLE = String.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT , %3$s REAL NOT NULL, %4$s REAL NOT NULL, %5$s REAL NOT NULL, %6$s INTEGER NOT NULL, %7$s INTEGER NOT NULL, %8$s INTEGER NOT NULL, %9$s INTEGER NOT NULL, %10$s REAL NOT NULL);",
            "sample_table",
            "_id",
            "min",
            "max",
            "avg",
            "count",
            "date",
            "duration",
            "channel",
            "base_db"
    );

    private static final String SQL_DROP_SAMPLE = String.format("DROP TABLE IF EXISTS %1$s", "sample_table");

    /**
     * section_date, section_mark and _sample_id are required, while section_factors (TEXT) and
     * section_ratings may be null; _sample_id links a boundary row to a sample_table _id.
     */
    private static final String SQL_CREATE_SECTION = String.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT , %3$s INTEGER NOT NULL, %4$s INTEGER NOT NULL, %5$s INTEGER NOT NULL, %6$s TEXT, %7$s INTEGER);",
            "section_table",
            "_id",
            "section_date",
            "section_mark",
            "_sample_id",
            "section_factors",
            "section_ratings"
    );

    private static final String SQL_DROP_SECTION = String.format("DROP TABLE IF EXISTS %1$s", "section_table");

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS lets this run without error if either table already exists.
        database.execSQL(SQL_CREATE_SAMPLE);
        database.execSQL(SQL_CREATE_SECTION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading drops both tables before recreating them, so samples and sections are lost
        // rather than carried over.
        database.execSQL(SQL_DROP_SAMPLE);
        database.execSQL(SQL_CREATE_SAMPLE);
        database.execSQL(SQL_DROP_SECTION);
        database.execSQL(SQL_CREATE_SECTION);
    }

    public long insertSample(float min, float max, float avg, int timesOver, long time, long duration, int channel, float baseDb) {
        // Locks the same monitor as the synchronized query methods, so an insert never runs while
        // another call has the database open.
        synchronized (this) {
            long res = -1;
            SQLiteDatabase database = null;
            try {
                database = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("min", min);
                values.put("max", max);
                values.put("avg", avg);
                values.put("count", timesOver);
                values.put("date", time);
                values.put("duration", duration);
                values.put("channel", channel);
                values.put("base_db", baseDb);
                // insert returns the new row's _id, or -1 when the row is not written; an
                // exception also leaves the initial -1 in place.
                res = database.insert("sample_table", null, values);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return res;
        }
    }

    /**
     * Adds one boundary row. A start row (mark 1) and its end row (mark -1) must be inserted back
     * to back, because querySections looks for the start only at the end's _id minus one; any
     * other section insert in between breaks the pairing.
     */
    public long insertSection(long sectionDate, long sectionMark, long sampleId, String factors, long ratings) {
        Log.i(TAG, "db::insertSection, section_mark=" + sectionMark + ", sample_id=" + sampleId + ", section_date=" + sectionDate);
        synchronized (this) {
            long res = -1;
            SQLiteDatabase database = null;
            try {
                database = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("section_date", sectionDate);
                values.put("section_mark", sectionMark);
                values.put("_sample_id", sampleId);
                values.put("section_factors", factors);
                values.put("section_ratings", ratings);
                // res stays -1 if the insert fails or throws.
                res = database.insert("section_table", null, values);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return res;
        }
    }

    /**
     * Copies the passed boundary values into a new model unchanged, then fills its samples list
     * with each sample row whose _id lies in the inclusive range startSampleId to endSampleId; for
     * example, 40 and 45 load up to six rows.
     */
    public synchronized RecordFragment.SectionModel querySection(long startSectionId, long endSectionId, long startSampleId, long endSampleId, String factors, long startSectionDate, long endSectionDate, long rating) {
        Log.i(TAG, "querySection, start_sample_id = " + startSampleId + ", end_sample_id = " + endSampleId);
        RecordFragment.SectionModel res = new RecordFragment.SectionModel();

        res.sectionStartId = startSectionId;
        res.sectionEndId = endSectionId;
        res.startSampleId = startSampleId;
        res.endSampleId = endSampleId;
        res.factorsJson = factors;
        res.sectionStartDate = startSectionDate;
        res.sectionEndDate = endSectionDate;
        res.rating = rating;

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            String selection = "_id >= ? AND _id <= ?";
            String[] selectionArgs = {
                startSampleId + "",
                endSampleId + "",
            };
            String[] projection = {
                    "min",
                    "max",
                    "avg",
                    "count",
                    "date",
                    "duration",
                    "channel",
                    "_id",
                    "base_db",
            };
            // No ORDER BY is given, so samples arrive in whatever order SQLite scans them.
            cursor = database.query("sample_table", projection, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                ContentValues value = new ContentValues();

                value.put("min", cursor.getFloat(0));
                value.put("max", cursor.getFloat(1));
                // avg, count and channel are stored as String values, min, max and base_db as
                // floats, and date, duration and _id as longs; readers of these ContentValues see
                // those types.
                value.put("avg", cursor.getString(2));
                value.put("count", cursor.getString(3));
                value.put("date", cursor.getLong(4));
                value.put("duration", cursor.getLong(5));
                value.put("channel", cursor.getString(6));
                value.put("_id", cursor.getLong(7));
                value.put("base_db", cursor.getFloat(8));

                res.samples.add(value);
            }
        } catch (Throwable t) {
            // keep the samples read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                // This close also affects querySections and querySectionPage, which call this
                // method inside their loops and therefore fetch the database again on each pass.
                database.close();
            }
        }
        Log.i(TAG, "querySection, res=" + res);
        return res;
    }

    /**
     * Loads every row of sample_table into memory, with no filter or limit, using the same keys
     * and value types as querySection.
     */
    public synchronized List<ContentValues> querySamples() {
        List<ContentValues> res = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            String[] projection = {
                    "min",
                    "max",
                    "avg",
                    "count",
                    "date",
                    "duration",
                    "channel",
                    "_id",
                    "base_db",
            };
            cursor = database.query("sample_table", projection, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ContentValues value = new ContentValues();

                value.put("min", cursor.getFloat(0));
                value.put("max", cursor.getFloat(1));
                value.put("avg", cursor.getString(2));
                value.put("count", cursor.getString(3));
                value.put("date", cursor.getLong(4));
                value.put("duration", cursor.getLong(5));
                value.put("channel", cursor.getString(6));
                value.put("_id", cursor.getLong(7));

                value.put("base_db", cursor.getFloat(8));

                res.add(value);
            }
        } catch (Throwable t) {
            // keep the samples read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return res;
    }

    /**
     * Builds one model for each end row whose preceding row is a start row; end rows without such
     * a partner are left out, so the list can be shorter than countSections.
     */
    public synchronized List<RecordFragment.SectionModel> querySections() {
        Log.i(TAG, "querySections");
        List<RecordFragment.SectionModel> res = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        Cursor startCursor = null;
        try {
            database = getReadableDatabase();

            String[] projection = {
                    "_sample_id",
                    "section_factors",
                    "_id",
                    "section_date",
                    "section_mark",
                    "section_ratings"
            };
            String selection = "section_mark = ?";
            String[] selectionArgs = {
                "-1"
            };
            // Selects only end rows; each one drives one attempt to rebuild a section.
            cursor = database.query("section_table", projection, selection, selectionArgs, null, null, null);
            for (int i = 0; cursor.moveToNext(); i ++) {
                Log.i(TAG, "querySections, i = " + i);
                // Column indexes follow the projection: 0 is the end row's _sample_id, 2 is the
                // end row's own _id and 5 its ratings.
                long endSampleId = cursor.getLong(0);
                String factors = cursor.getString(1);
                long endSectionId = cursor.getLong(2);
                long endSectionDate = cursor.getLong(3);
                // The end row's section_ratings column is returned as the section's rating.
                long rating = cursor.getLong(5);
                Log.i(TAG, "querySections, section_end_id = " + endSectionId);
                // querySection, called below, closes the database, so it is fetched again before
                // each start-row lookup.
                database = getReadableDatabase();
                String[] startProjection = {
                        "_sample_id",
                        "section_factors",
                        "_id",
                        "section_date",
                        "section_mark"
                };
                String startSelection = "_id = ?";
                // For an end row with _id 8, the start row is looked up at _id 7.
                String[] startSelectionArgs = {
                    (endSectionId - 1) + ""
                };
                // the start row of a section is stored right before its end row
                startCursor = database.query("section_table", startProjection, startSelection, startSelectionArgs, null, null, null);
                if (startCursor.moveToNext()) {
                    final long startSectionId = startCursor.getLong(2);
                    Log.i(TAG, "querySections, section_start_id = " + startSectionId);
                    final long startSectionDate = startCursor.getLong(3);
                    final long startSampleId = startCursor.getLong(0);
                    // A mark of 1 confirms that the neighbouring row opens a section; if that row
                    // is another end row no model is added, and a deleted id yields no row at all.
                    if (startCursor.getLong(4) == 1) {
                        res.add(querySection(startSectionId, endSectionId, startSampleId, endSampleId, factors, startSectionDate, endSectionDate, rating));
                    }
                }
                // Closed on every pass, so at most the last cursor is left for the finally block.
                startCursor.close();

            }
        } catch (Throwable t) {
            // A failure stops the scan, but the sections already built are still returned.
            Log.d(TAG, "querySections, Throwable = " + t);
        } finally {
            if (startCursor != null) {
                startCursor.close();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return res;
    }

    /**
     * Visits end rows from the last returned back to the first, numbering them from 0, and
     * rebuilds only those with start <= i < start + length. With start 2 and length 2 it returns
     * the third and fourth sections from the end, and the loop still steps through every row.
     */
    public synchronized List<RecordFragment.SectionModel> querySectionPage(int start, int length) {
        Log.i(TAG, "querySections, start / length = " + start + " / " + length);
        List<RecordFragment.SectionModel> res = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        Cursor startCursor = null;
        try {
            database = getReadableDatabase();

            String[] projection = {
                    "_sample_id",
                    "section_factors",
                    "_id",
                    "section_date",
                    "section_mark",
                    "section_ratings"
            };
            String selection = "section_mark = ?";
            String[] selectionArgs = {
                    "-1"
            };
            cursor = database.query("section_table", projection, selection, selectionArgs, null, null, null);

            // walk from the newest section backwards
            cursor.moveToLast();
            // i counts every end row visited, including those whose start row is missing, so a
            // page can hold fewer than length sections.
            int i = 0;
            // With no end rows, moveToLast fails but the body still runs once: if position 0 is in
            // the page, the first getLong throws and the catch returns an empty list; otherwise
            // the loop simply ends.
            do {
                if (i >= start && i < start + length) {
                    Log.i(TAG, "querySections, i / count = " + i + " / " + cursor.getCount());
                    long endSampleId = cursor.getLong(0);
                    String factors = cursor.getString(1);
                    long endSectionId = cursor.getLong(2);
                    long endSectionDate = cursor.getLong(3);
                    long rating = cursor.getLong(5);
                    Log.i(TAG, "querySections, section_end_id = " + endSectionId);
                    // Fetched again for the same reason as in querySections, since querySection
                    // closes it.
                    database = getReadableDatabase();
                    String[] startProjection = {
                            "_sample_id",
                            "section_factors",
                            "_id",
                            "section_date",
                            "section_mark"
                    };
                    String startSelection = "_id = ?";
                    String[] startSelectionArgs = {
                            (endSectionId - 1) + ""
                    };
                    startCursor = database.query("section_table", startProjection, startSelection, startSelectionArgs, null, null, null);
                    if (startCursor.moveToNext()) {
                        final long startSectionId = startCursor.getLong(2);
                        Log.i(TAG, "querySections, section_start_id = " + startSectionId);
                        final long startSectionDate = startCursor.getLong(3);
                        final long startSampleId = startCursor.getLong(0);
                        if (startCursor.getLong(4) == 1) {
                            res.add(querySection(startSectionId, endSectionId, startSampleId, endSampleId, factors, startSectionDate, endSectionDate, rating));
                        }
                    }
                    startCursor.close();
                }
                i ++;
            } while (cursor.moveToPrevious());
        } catch (Throwable t) {
            Log.d(TAG, "querySections, Throwable = " + t);
        } finally {
            if (startCursor != null) {
                startCursor.close();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return res;
    }

    /**
     * Removes sample rows with _id from startSampleId through endSampleId inclusive; when start is
     * greater than end no row matches and nothing is removed.
     */
    public void deleteSample(long startSampleId, long endSampleId) {
        Log.i(TAG, "db::deleteSample, " + startSampleId + "," + endSampleId);
        synchronized (this) {
            SQLiteDatabase database = null;
            try {
                database = getWritableDatabase();
                String sql = "delete from " + "sample_table"
                        + " where " + "_id"
                        + ">=" + startSampleId
                        + " and " + "_id"
                        + "<=" + endSampleId;
                database.execSQL(sql);
            } catch (Throwable t) {
                Log.e(TAG, "db::deleteSample, Throwable=" + t);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Removes every section row whose _id lies between the two ids inclusive, so passing a
     * section's start and end ids removes both boundary rows; the samples stay until deleteSample
     * removes them.
     */
    public void deleteSection(long startSectionId, long endSectionId) {
        Log.i(TAG, "db::deleteSection, startId, endId = " + startSectionId + ", " + endSectionId);
        synchronized (this) {
            SQLiteDatabase database = null;
            try {
                database = getWritableDatabase();
                String sql = "delete from " + "section_table"
                        + " where " + "_id"
                        + ">=" + startSectionId
                        + " and " + "_id"
                        + "<=" + endSectionId;
                database.execSQL(sql);
            } catch (Throwable t) {
                Log.e(TAG, "db::deleteSection, Throwable=" + t);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Counts end rows only, without checking for a matching start row, so the result can exceed
     * the size of querySections' list; it is 0 when the query throws.
     */
    public synchronized int countSections() {
        int cnt = 0;

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();

            String[] projection = {
                    "_sample_id",
                    "section_factors",
                    "_id",
                    "section_date",
                    "section_mark",
                    "section_ratings"
            };
            String selection = "section_mark = ?";
            String[] selectionArgs = {
                    "-1"
            };
            cursor = database.query("section_table", projection, selection, selectionArgs, null, null, null);

            cnt = cursor.getCount();
        } catch (Throwable t) {
            Log.d(TAG, "querySections, Throwable = " + t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return cnt;
    }

    /**
     * Caps sample_table at the max_data preference (25000 when unset) by deleting every row whose
     * _id is below the oldest row kept.
     */
    public void removeOldSamples(Context context) {
        synchronized (this) {
            SQLiteDatabase database = null;
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                int maxData = prefs.getInt("max_data", 25000);
                Log.i(TAG, "db::removeOldData, maxData = " + maxData);
                database = getWritableDatabase();
                Cursor cursor = database.query("sample_table", new String[] { "_id" }, null, null, null, null, null);
                // With 25010 rows in _id order and maxData 25000, position 10 holds the eleventh
                // id, and the ten lower ids are deleted.
                if (cursor.getCount() > maxData) {
                    // keep only the newest maxData samples
                    if (cursor.moveToPosition(cursor.getCount() - maxData)) {
                        long oldId = cursor.getLong(0);
                        Log.i(TAG, "db::removeOldData, old_sample_id = " + oldId);
                        String sql = "delete from " + "sample_table"
                                + " where " + "_id" + " < " + oldId;
                        database.execSQL(sql);
                    }
                }
                cursor.close();
            } catch (Throwable t) {
                Log.e(TAG, "db::removeOldData, Throwable=" + t);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns -1 when an exception is thrown, and otherwise the result of DatabaseUpdater.update.
     * On an end row, this column is what querySections returns as rating.
     */
    public int updateSectionRating(long sectionId, long ratings) {
        Log.i(TAG, "db::updateSection, section_id=" + sectionId);
        synchronized (this) {
            int res = -1;
            SQLiteDatabase database = null;
            try {
                database = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("section_ratings", ratings);
                // Only section_ratings is written; the row is matched by _id, passed as a string
                // argument.
                res = DatabaseUpdater.update(database, "section_table", "_id=?", new String[] { sectionId + "" }, values, null);
            }catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return res;
        }
    }

}
