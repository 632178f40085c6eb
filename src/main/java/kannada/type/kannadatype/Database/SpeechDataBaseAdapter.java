/*
 * Wraps a local SQLite database holding one table of paired strings, their tags and a favourite
 * flag. Callers construct the adapter with a Context, then call openToRead or openToWrite before
 * insert, delete_ID, update_ID or Speechlist, since only the open methods set the database handle
 * those use. Close releases the helper afterwards, and the nested helper creates the table on
 * first open.
 */
package kannada.type.kannadatype.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SpeechDataBaseAdapter {

    private Context context;
    private SQLiteDatabase sqLiteDatabase;
    private SQLiteHelper sqLiteHelper;

    public static final String MYDATABASE_NAME = "MY_DATABASE";

    public static final String MYDATABASE_TABLE = "speech";

    public static final String ID = "_id";
    public static final String strLang1 = "strlang1";
    public static final String strLang2 = "strlang2";
    public static final String Lang1 = "taglang1";
    public static final String Lang2 = "taglang2";
    public static final String Fav = "fav";

    /**
     * The UNIQUE constraint on the two string columns makes insert's REPLACE mode drop an existing
     * row with the same pair and add a new one with a fresh _id.
     */
    private static final String SCRIPT_CREATE_DATABASE =
            "create table " + MYDATABASE_TABLE + " ("
                    + ID + " integer primary key autoincrement, "
                    + strLang1 + " text not null , "
                    + strLang2 + " text not null , "
                    + Lang1 + " text not null, "
                    + Lang2 + " text not null, "
                    + Fav + " text not null"
                    + ",UNIQUE ( " + strLang1 + ", " + strLang2 + "));";

    public SpeechDataBaseAdapter(Context context) {
        this.context = context;
    }

    public SpeechDataBaseAdapter openToRead() throws SQLException {
        // Both open methods pass version 2, and the helper runs onCreate only when the database
        // file does not exist yet.
        sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, 2);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SpeechDataBaseAdapter openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, 2);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        sqLiteHelper.close();
    }

    public long insert(String LangStr1, String LangStr2, String LangTag1, String LangTag2, String IsFav) {
        Log.d("data", LangStr1 + "..." + LangStr2 + "....." + LangTag1 + "......" + "......" + LangTag2);
        ContentValues contentValues = new ContentValues();
        contentValues.put(strLang1, LangStr1);
        contentValues.put(strLang2, LangStr2);
        contentValues.put(Lang1, LangTag1);
        contentValues.put(Lang2, LangTag2);
        contentValues.put(Fav, IsFav);
        // Returns the new row id, or -1 if the insert fails for a reason other than the replaced
        // conflict.
        return sqLiteDatabase.insertWithOnConflict(
                MYDATABASE_TABLE,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete_ID(int id) {
        // Deletes at most one row because _id is the primary key, and an unknown id deletes
        // nothing.
        sqLiteDatabase.delete(MYDATABASE_TABLE, ID + "=" + id, null);
    }

    public void update_ID(int id, String message) {
        ContentValues args = new ContentValues();
        // Only the second string changes, so if the new pair matches another row's pair, the
        // UNIQUE constraint makes the update fail.
        args.put(strLang2, message);
        sqLiteDatabase.update(MYDATABASE_TABLE, args, ID + "=" + id, null);
    }

    public Cursor Speechlist() {
        // Newest rows come first because autoincrement ids only grow, and the caller must close
        // the returned cursor.
        String query = "select * from " + MYDATABASE_TABLE + " order by _id desc";
        return sqLiteDatabase.rawQuery(query, null);
    }

    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SCRIPT_CREATE_DATABASE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
