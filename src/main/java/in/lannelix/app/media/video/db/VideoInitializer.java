/*
 * Creates one SQLiteOpenHelper for the video vault and shares it. The file path resolves through
 * MediaDatabaseContext, and onCreate builds the videos table the first time the file is opened.
 */
package in.lannelix.app.media.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.lannelix.app.media.blend.db.MediaDatabaseContext;

/**
 * The video vault's database "video.db", kept in the vault folder beside media.db, with the one
 * table videos.
 */
public final class VideoInitializer extends SQLiteOpenHelper {

    private static VideoInitializer instance;

    private VideoInitializer(Context context) {
        // Wrapping the application context keeps the singleton from holding an activity. Version 1
        // matches the schema that onCreate builds.
        super(new MediaDatabaseContext(context.getApplicationContext()), "video.db", null, 1);
    }

    /** The one helper of the process. */
    public static synchronized SQLiteOpenHelper create(Context context) {
        // Synchronized, so two threads calling at once share one instance. The context given on
        // later calls is ignored.
        if (instance == null) {
            instance = new VideoInitializer(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Besides the key, source_path is the only column declared not null, so an insert needs a
        // source path.
        db.execSQL("create table videos(" +
                "_id integer primary key autoincrement, " +
                "source_path text not null, " +
                "private_path text, " +
                "display_name text, " +
                "title text, " +
                "size integer, " +
                "duration integer, " +
                "mimetype text, " +
                "bucket_name text, " +
                "album_id integer, " +
                "storage_type integer, " +
                "thumbnail_data BLOB" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
