/*
 * Opens one shared SQLite helper for the photo vault through a wrapping context and builds the
 * images table the first time the file is created; the photo resolvers and the cover picker reach
 * that same database through getInstance.
 */
package in.lannelix.app.media.Photo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.lannelix.app.media.blend.db.MediaDatabaseContext;

/**
 * The photo vault's database "photo.db", kept in the vault folder beside media.db, with the one
 * table images.
 */
public class DatabaseProvider extends SQLiteOpenHelper {

    /**
     * Process-wide helper, created lazily by getInstance.
     */
    private static DatabaseProvider instance;

    private DatabaseProvider(Context context) {
        // Only the application context is wrapped, so an Activity passed in is not held; at
        // version 1 onUpgrade is never called.
        super(new MediaDatabaseContext(context.getApplicationContext()), "photo.db", null, 1);
    }

    /**
     * Synchronized so two first callers cannot build two helpers; later calls ignore the context
     * they pass.
     */
    public static synchronized DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseProvider(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // source_path is the only column that must be set; _id is assigned by SQLite.
        db.execSQL("create table images(" +
                "_id integer primary key autoincrement, " +
                "album_id integer, " +
                "source_path text not null, " +
                "private_path text, " +
                "bucketname text, " +
                "mimetype text, " +
                "storage_type integer, " +
                "thumbnail_data BLOB" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
