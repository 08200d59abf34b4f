/*
 * SQLite helper for the single image_video table that stores media records, kept in the shared
 * storage directory through MediaDatabaseContext. getInstance creates one shared helper on first
 * use, built on the application context. onCreate builds the table. onUpgrade renames the old
 * table, recreates it and copies the rows across, all inside one transaction.
 */
package in.lannelix.app.media.blend.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;
import app.debug.log.Logger;

public class MediaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call. Later calls ignore the context they pass.
     */
    private static MediaDatabaseHelper instance = null;

    private MediaDatabaseHelper(Context context) {
        // Schema version 3. Opening a file stored with an older version runs onUpgrade.
        super(new MediaDatabaseContext(context.getApplicationContext()), "media.db", null, 3);
    }

    public static MediaDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from the integer columns _id, album_id, storage_type and media_type and the BLOB
        // thumbnail, every column is text, including width, height, size and durations.
        String sql = "create table " + "image_video" + "(" +
                "_id integer primary key autoincrement, " +
                "album_id integer, " +
                "source_path text not null, " +
                "private_path text, " +
                "title text, " +
                "date_added text, " +
                "mimetype text, " +
                "thumbnail_data BLOB, " +
                "width text, " +
                "height text, " +
                "size text, " +
                "display_name text, " +
                "durations text, " +
                "bucket_name text, " +
                "storage_type integer, " +
                "media_type integer" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // setTransactionSuccessful runs only if migrateTable finishes. Any exception skips it, so
        // endTransaction rolls back to the old table and the error is only logged.
        try {
            db.beginTransaction();
            if (oldVersion != newVersion) {
                migrateTable(db);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.error(e.getLocalizedMessage());
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        } finally {
            db.endTransaction();
        }
    }

    //拷贝旧表数据至新表
    private void migrateTable(SQLiteDatabase db) {
        //更名旧表
        final String TEMP_TABLE_NAME = "image_video" + "_temp";
        // Renaming first frees the name, so onCreate can build the current schema. The renamed
        // table is dropped after the copy.
        db.execSQL("ALTER TABLE " + "image_video" + " RENAME TO " + TEMP_TABLE_NAME);

        //创建新表
        onCreate(db);

        //拷贝旧表数据至新表
        String newColumnNames = String.format(Locale.ENGLISH,
                "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", "_id", "album_id", "source_path", "private_path",
                "title", "date_added", "mimetype", "thumbnail_data", "display_name",
                "width", "height", "size", "durations", "bucket_name", "storage_type", "media_type");
        // The same column list is used for both the INSERT and the SELECT, so values match by name
        // even though the order differs from the create statement. The old table must have every
        // listed column, or the copy fails and the transaction rolls back.
        final String copyDataSql = "INSERT INTO " + "image_video" + " ("+ newColumnNames +") " +
                " SELECT " + newColumnNames + " FROM " + TEMP_TABLE_NAME;
        db.execSQL(copyDataSql);

        //删除旧表
        db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_NAME);
    }

}
