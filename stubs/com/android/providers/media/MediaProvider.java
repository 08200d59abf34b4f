/*
 * Only the external image and video collections and their single rows are served. Insert, update
 * and getType do nothing, so tests can read and delete media here but never add or change it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric does not
 * serve: the gallery index of the image and video files on external storage. Each call scans the
 * storage, skipping hidden folders and folders with a .nomedia file, into an in-memory table per
 * kind with the MediaStore columns the app reads; ids stay the same while a file is there.
 * Deleting a row deletes its file. Register it with Robolectric.setupContentProvider.
 */
public class MediaProvider extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEOS = 3;
    private static final int VIDEO_ID = 4;
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "external/images/media", IMAGES);
        matcher.addURI("media", "external/images/media/#", IMAGE_ID);
        matcher.addURI("media", "external/video/media", VIDEOS);
        matcher.addURI("media", "external/video/media/#", VIDEO_ID);
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT UNIQUE, _display_name TEXT, title TEXT, _size INTEGER, "
                    + "date_added INTEGER, date_modified INTEGER, mime_type TEXT, bucket_id TEXT, "
                    + "bucket_display_name TEXT, duration INTEGER)");
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        scan();
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        String table = table(uri);
        String where = where(uri, selection);
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query(table, new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        for (String path : paths) {
            new File(path).delete();
        }
        int count = db.delete(table, where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null, unlike MediaStore, which adds the row and returns its
        // content uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0, unlike MediaStore, which updates the rows that match.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, unlike MediaStore, which names a type for its collection and
        // item uris.
        return null;
    }

    private String table(Uri uri) {
        int match = matcher.match(uri);
        if (match == IMAGES || match == IMAGE_ID) {
            return "images";
        }
        if (match == VIDEOS || match == VIDEO_ID) {
            return "video";
        }
        // Audio, files, internal and other MediaStore uris all end here, though the real provider
        // serves them.
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    private String where(Uri uri, String selection) {
        int match = matcher.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return selection;
        }
        String byId = "_id = " + Long.parseLong(uri.getLastPathSegment());
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    /** Brings both tables in line with the files now on external storage. */
    private void scan() {
        db.execSQL("CREATE TEMP TABLE IF NOT EXISTS seen (_data TEXT)");
        db.execSQL("DELETE FROM seen");
        scan(Environment.getExternalStorageDirectory());
        db.execSQL("DELETE FROM images WHERE _data NOT IN (SELECT _data FROM seen)");
        db.execSQL("DELETE FROM video WHERE _data NOT IN (SELECT _data FROM seen)");
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    scan(file);
                }
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (contains(IMAGE_EXTENSIONS, extension)) {
                index("images", file, "image/" + (extension.equals("jpg") ? "jpeg" : extension));
            } else if (contains(VIDEO_EXTENSIONS, extension)) {
                index("video", file, "video/" + extension);
            }
        }
    }

    private void index(String table, File file, String mimeType) {
        String path = file.getPath();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mimeType);
        values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("duration", table.equals("video") ? duration(path) : 0);
        if (db.update(table, values, "_data = ?", new String[]{path}) == 0) {
            db.insert(table, null, values);
        }
        db.execSQL("INSERT INTO seen (_data) VALUES (?)", new Object[]{path});
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
