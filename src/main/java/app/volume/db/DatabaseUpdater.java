package app.volume.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUpdater {

    /**
     * Returns the number of rows updated. A null conflictAlgorithm uses the plain update.
     */
    public static int update(SQLiteDatabase db, String table, String whereClause, String[] whereArgs, ContentValues values, Integer conflictAlgorithm) {
        if (conflictAlgorithm == null) {
            return db.update(table, values, whereClause, whereArgs);
        }
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }
}
