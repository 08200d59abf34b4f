package in.lannelix.app.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.lannelix.app.bean.homemsg.HomeMsgItem;
import in.lannelix.app.home.msg.HomeMsgManager;
import in.lannelix.app.media.Photo.bean.PrivacyAlbum;

import com.alsatec.tools.home.HomeMsgProvider;
import com.alsatec.tools.home.msg.HomeMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The data behind the home screen: the user's albums and the covers of the home tiles, kept in
 * the database "home.db", and the home message to show.
 */
public class HomeDataManager {

    private static final String DATABASE_NAME = "home.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ALBUM = "album";
    private static final String TABLE_COVER = "cover";

    private static HomeDataManager instance;

    private Context mContext;
    private HomeDbHelper mDbHelper;
    private List<PrivacyAlbum> mAlbums;
    private HashMap<Integer, String> mCovers;

    private HomeDataManager(Context context) {
        mContext = context;
        mDbHelper = new HomeDbHelper(context);
    }

    public static synchronized HomeDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Drops what was read, so the next load reads the database again.
     */
    public synchronized void refresh() {
        mAlbums = null;
        mCovers = null;
    }

    /**
     * Stores a new album and returns its id; ids start at 1.
     */
    public synchronized int insertAlbum(PrivacyAlbum album) {
        ContentValues values = new ContentValues();
        values.put("name", album.getName());
        values.put("type", album.getAlbumType());
        int id = (int) mDbHelper.getWritableDatabase().insert(TABLE_ALBUM, null, values);
        mAlbums = null;
        return id;
    }

    public synchronized void deleteAlbum(int albumId) {
        String[] args = new String[]{String.valueOf(albumId)};
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(TABLE_ALBUM, "_id=?", args);
        db.delete(TABLE_COVER, "view_id=?", args);
        refresh();
    }

    /**
     * The user's albums in the order they were made.
     */
    public synchronized List<PrivacyAlbum> loadAlbums() {
        if (mAlbums == null) {
            List<PrivacyAlbum> albums = new ArrayList<>();
            Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE_ALBUM,
                    new String[]{"_id", "name", "type"}, null, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    PrivacyAlbum album = new PrivacyAlbum();
                    album.setId(cursor.getInt(0));
                    album.setName(cursor.getString(1));
                    album.setType(cursor.getString(2));
                    albums.add(album);
                }
            } finally {
                cursor.close();
            }
            mAlbums = albums;
        }
        return new ArrayList<>(mAlbums);
    }

    /**
     * Sets the cover of the home tile with this view id (an album's id, or -1, -2 and -3 for the
     * photo vault and the built-in albums). The cover is a drawable name or an image path or uri;
     * null goes back to the tile's own picture.
     */
    public synchronized void setAlbumCover(int viewId, String cover) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (cover == null) {
            db.delete(TABLE_COVER, "view_id=?", new String[]{String.valueOf(viewId)});
        } else {
            ContentValues values = new ContentValues();
            values.put("view_id", viewId);
            values.put("cover", cover);
            db.insertWithOnConflict(TABLE_COVER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        mCovers = null;
    }

    /**
     * The cover set for this view id, or null when none is.
     */
    public synchronized String getAlbumCover(int viewId) {
        if (mCovers == null) {
            HashMap<Integer, String> covers = new HashMap<>();
            Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE_COVER,
                    new String[]{"view_id", "cover"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    covers.put(cursor.getInt(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
            mCovers = covers;
        }
        return mCovers.get(viewId);
    }

    /**
     * The message of the highest-ranked type that the last scan found, or null when there is none.
     */
    public HomeMsgHolder loadTopHomeMsg() {
        HomeMsgItem item = HomeMsgManager.getInstance(mContext).findTopItem();
        if (item == null) {
            return null;
        }
        HomeMsgProvider provider = HomeMsgManager.getProvider(item.getMsgType());
        return provider != null ? provider.createMsg() : null;
    }

    private static class HomeDbHelper extends SQLiteOpenHelper {

        HomeDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ALBUM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,type TEXT);");
            db.execSQL("CREATE TABLE " + TABLE_COVER + " (view_id INTEGER PRIMARY KEY,cover TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
