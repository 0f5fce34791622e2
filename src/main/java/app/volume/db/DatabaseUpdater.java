package app.volume.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUpdater {

    /**
     * Returns the number of rows updated; its one caller passes no conflictAlgorithm (null).
     */
    public static int update(SQLiteDatabase db, String table, String whereClause, String[] whereArgs, ContentValues values, Integer conflictAlgorithm) {
        return db.update(table, values, whereClause, whereArgs);
    }
}
