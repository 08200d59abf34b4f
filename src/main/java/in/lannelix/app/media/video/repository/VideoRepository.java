/*
 * Lists the device's gallery videos from MediaStore and the hidden ones from the videos table, and
 * turns video files into vault files and back through MediaFileOps. Gallery rows become
 * PrivacyVideo objects that already hold the vault path they would be encrypted to. Table rows
 * carry the paths, bucket and album stored when they were put. Each step stands alone: no public
 * method here calls another, so callers run encryptVideo, updateVideos, removeFromMediaStore,
 * restoreVideo, deleteVideoRows or deleteVideo in the order they need. One instance, holding the
 * application context, serves the whole process.
 */
package in.lannelix.app.media.video.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;
import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import in.lannelix.app.media.mvp.VideoDataSource;
import in.lannelix.app.media.util.MediaFileOps;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.db.VideoInitializer;
import in.lannelix.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Process-wide source of the gallery's videos and of the rows of table videos, built like the
 * photo store: StorIO over VideoInitializer's database and over the ContentResolver.
 */
public class VideoRepository implements VideoDataSource {

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static VideoRepository instance;

    /**
     * Application context from getInstance, so the singleton keeps no activity; it serves the
     * content resolver, the vault folders and the path conversions.
     */
    private Context context;
    /**
     * StorIO over the database VideoInitializer opens, with PrivacyVideo mapped to table videos
     * for get, put and delete.
     */
    private StorIOSQLite database;
    /**
     * StorIO over the platform ContentResolver, used to read and delete MediaStore video rows.
     */
    private StorIOContentResolver contentStore;

    private VideoRepository(Context context) {
        this.context = context;
        // The type mapping lets put, get and delete of PrivacyVideo objects use the resolvers
        // below without naming them at each call.
        database = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(VideoInitializer.create(context))
                .addTypeMapping(PrivacyVideo.class, SQLiteTypeMapping.<PrivacyVideo>builder()
                        .putResolver(new VideoPutResolver())
                        .getResolver(new VideoGetResolver())
                        .deleteResolver(new com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver<PrivacyVideo>() {
                            @NonNull
                            @Override
                            protected com.pushtorefresh.storio3.sqlite.queries.DeleteQuery mapToDeleteQuery(@NonNull PrivacyVideo video) {
                                // Rows are matched by _id alone, so a video needs the id of its
                                // row, as VideoGetResolver sets it, for a delete to hit anything.
                                return com.pushtorefresh.storio3.sqlite.queries.DeleteQuery.builder()
                                        .table("videos").where("_id = ?").whereArgs(video.getId()).build();
                            }
                        })
                        .build())
                .build();
        contentStore = DefaultStorIOContentResolver.builder().contentResolver(context.getContentResolver()).build();
    }

    /**
     * Synchronized so that two threads calling first at the same moment still build one instance;
     * the passed context, which may be an activity, is not kept.
     */
    public static synchronized VideoRepository getInstance(Context context) {
        if (instance == null) {
            instance = new VideoRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public Flowable<List<PrivacyVideo>> queryAllVideos() {
        return queryVideos(null);
    }

    /** Gallery videos, newest first; a query narrows them to names containing it. */
    @Override
    public Flowable<List<PrivacyVideo>> queryVideos(String query) {
        // Leaves out source paths containing ".LanneLix" and files of 128 bytes or less.
        String where = "_data NOT LIKE '%.LanneLix%' AND _size >128";
        // An empty or null query adds no name filter. A quote in the search text is doubled so it
        // stays inside the literal: it's becomes '%it''s%'.
        if (!TextUtils.isEmpty(query)) {
            where += " AND _display_name LIKE '%" + query.replace("'", "''") + "%'";
        }
        // The flowable queries again when StorIO sees a change at this URI, and LATEST keeps only
        // the newest list for a slow subscriber.
        return contentStore.get().listOfObjects(PrivacyVideo.class)
                .withQuery(com.pushtorefresh.storio3.contentresolver.queries.Query.builder()
                        .uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .columns("_data", "_display_name", "title", "_size", "duration", "mime_type")
                        .where(where)
                        .sortOrder("_id DESC")
                        .build())
                .withGetResolver(new com.pushtorefresh.storio3.contentresolver.operations.get.DefaultGetResolver<PrivacyVideo>() {
                    @NonNull
                    @Override
                    public PrivacyVideo mapFromCursor(@NonNull StorIOContentResolver resolver, @NonNull Cursor cursor) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        // The storage type of the source path picks the storage whose vault folder
                        // the encrypted path is built in, and it is stored with the row.
                        int type = StorageUtils.getStorageType(path);
                        PrivacyVideo video = new PrivacyVideo();
                        video.setSourcePath(path);
                        video.setName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
                        video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                        video.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
                        video.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
                        video.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                        video.setStorageType(type);
                        // The vault name is title, underscore and the hex of the path's hash:
                        // title "clip" with hash 255 gives "clip_ff", and a negative hash such as
                        // -1 gives "clip_ffffffff". The hash keeps apart videos that share a
                        // title, unless their hashes collide.
                        String name = video.getTitle() + "_" + Integer.toHexString(path.hashCode());
                        video.setEncryptedPath(new File(StorageUtils.getPrivacyDir(context,
                                MediaUtils.getMediaFolder(101), type), name).getPath());
                        return video;
                    }
                })
                .prepare()
                .asRxFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Flowable<List<PrivacyVideo>> queryPrivacyVideos() {
        return queryPrivacy(null);
    }

    /**
     * An empty name selects videos without a bucket, "album_all" every video with one; any other
     * name that bucket, narrowed to source paths containing albumPath when it is given.
     */
    @Override
    public Flowable<List<PrivacyVideo>> queryAlbumVideos(String albumPath, String albumName) {
        String where;
        if (TextUtils.isEmpty(albumName)) {
            where = "bucket_name IS NULL";
        } else if (TextUtils.equals(albumName, "album_all")) {
            where = "bucket_name IS NOT NULL";
        } else {
            where = "bucket_name = '" + albumName.replace("'", "''") + "'";
            // albumPath narrows only a named bucket. Quotes in both names are doubled, so Trip's
            // becomes 'Trip''s'.
            if (!TextUtils.isEmpty(albumPath)) {
                where += " AND source_path LIKE '%" + albumPath.replace("'", "''") + "%'";
            }
        }
        return queryPrivacy(where);
    }

    /** The videos hidden into the home album albumId. */
    @Override
    public Flowable<List<PrivacyVideo>> queryAlbumVideos(int albumId) {
        // albumId is bound as an argument, not pasted into the where text.
        return queryPrivacy("album_id = ?", albumId);
    }

    /**
     * A null where, as queryPrivacyVideos passes, adds no filter. Rows come newest _id first, and
     * the flowable emits again when StorIO sees table videos change, as after updateVideos or
     * deleteVideoRows, so lists refresh without a new call.
     */
    private Flowable<List<PrivacyVideo>> queryPrivacy(String where, Object... args) {
        return database.get().listOfObjects(PrivacyVideo.class)
                .withQuery(Query.builder().table("videos").where(where).whereArgs(args).orderBy("_id DESC").build())
                .prepare()
                .asRxFlowable(BackpressureStrategy.LATEST);
    }

    /** Encrypts in place the plain files found in the video vault folder, as importStrayFiles. */
    @Override
    public void checkData() {
        // Only the folder getPrivacyDir gives for storage type 0 is scanned. listFiles returns
        // null when that folder is missing or unreadable, and then nothing is done.
        File[] files = new File(StorageUtils.getPrivacyDir(context, MediaUtils.getMediaFolder(101), 0)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Database files, the .nomedia marker and files already encrypted are skipped, so
            // files encrypted by an earlier run are not touched again.
            if (name.contains(".db") || TextUtils.equals(name, ".nomedia")
                    || FileUtils.isEncrypted(file.getPath())) {
                continue;
            }
            String path = file.getPath();
            // The target is the path without its last extension: /vault/clip_ff.mp4 becomes
            // /vault/clip_ff, the vault name without the extension recoverVideoPath adds. A name
            // with no dot passes null as the target.
            MediaFileOps.encrypt(context, path, name.contains(".") ? path.substring(0, path.lastIndexOf(".")) : null);
        }
    }

    /** Decrypts the video back to its source path and returns that path. */
    public String restoreVideo(PrivacyVideo video) {
        // When the vault file itself is gone, existingVaultFile picks the copy with the source
        // extension, so the restore still finds the data.
        String path = existingVaultFile(video);
        MediaFileOps.decrypt(context, path, video.getSourcePath());
        return video.getSourcePath();
    }

    /**
     * A decrypted copy of the video for sharing, beside its vault file with the source extension,
     * made when absent; the vault file stays as it is, and checkData takes the copy in again.
     */
    @Override
    public String recoverVideoPath(PrivacyVideo video) throws IOException {
        String source = video.getSourcePath();
        // The source path must contain a dot. The copy name is the vault path plus the source's
        // extension: /v/clip_ff with /s/clip.mp4 gives /v/clip_ff.mp4.
        String copy = video.getEncryptedPath() + source.substring(source.lastIndexOf("."));
        // An existing copy is reused; otherwise decryptCopy writes one, and any result other than
        // 0 counts as failure.
        if (!new File(copy).exists() && MediaFileOps.decryptCopy(context, video.getEncryptedPath(), copy) != 0) {
            throw new IOException("no copy of " + video.getEncryptedPath());
        }
        MediaFileOps.decrypt(context, copy, null);
        return copy;
    }

    public void encryptVideo(PrivacyVideo video) {
        // The thumbnail is made from the plain source before encryption and stays on the object
        // until updateVideos writes it to thumbnail_data.
        video.setThumbnailBytes(MediaUtils.createVideoThumbnail(video.getSourcePath()));
        MediaFileOps.encrypt(context, video.getSourcePath(), video.getEncryptedPath());
    }

    public void updateVideos(List<PrivacyVideo> videos) {
        // Through VideoPutResolver, each video updates the row with its _id or is inserted when
        // none matches. The calling thread waits until the write ends.
        database.put().objects(videos).prepare().executeAsBlocking();
    }

    /** Deletes the rows of the videos. */
    public void deleteVideoRows(List<PrivacyVideo> videos) {
        // Blocks until done, and matches rows by _id through the delete resolver set in the
        // constructor. Vault files stay in place; deleteVideo removes those.
        database.delete().objects(videos).prepare().executeAsBlocking();
    }

    /** Deletes the gallery rows whose _data is a video's source path. */
    public void removeFromMediaStore(List<PrivacyVideo> videos) {
        // Rows are matched by path, not id, so gallery videos from queryVideos, which carry no id,
        // can be removed. subscribe() starts the delete, and the method returns without waiting
        // for it.
        contentStore.delete().objects(videos).withDeleteResolver(new DefaultDeleteResolver<PrivacyVideo>() {
            @NonNull
            @Override
            protected DeleteQuery mapToDeleteQuery(@NonNull PrivacyVideo video) {
                return DeleteQuery.builder().uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .where(MediaStore.Video.Media.DATA + " =?").whereArgs(video.getSourcePath()).build();
            }
        }).prepare().asRxFlowable(BackpressureStrategy.LATEST).subscribe();
    }

    public PrivacyVideo deleteVideo(PrivacyVideo video) {
        // Through existingVaultFile, the copy with the source extension is deleted when it is the
        // only file left. The table row is not touched.
        new File(existingVaultFile(video)).delete();
        return video;
    }

    /** Encrypts again in place a video decrypted for playing. */
    public void encryptAgain(String path) {
        MediaFileOps.encrypt(context, path, null);
    }

    /** The vault file, or its copy with the source extension when only that one exists. */
    private String existingVaultFile(PrivacyVideo video) {
        String path = video.getEncryptedPath();
        String source = video.getSourcePath();
        // The copy is looked for only when the vault file is missing and the source has an
        // extension. Otherwise the vault path is returned even if no file exists there.
        if (!new File(path).exists() && source.contains(".")) {
            String copy = path + source.substring(source.lastIndexOf("."));
            if (new File(copy).exists()) {
                return copy;
            }
        }
        return path;
    }

    private class VideoPutResolver extends DefaultPutResolver<PrivacyVideo> {
        @NonNull
        @Override
        protected InsertQuery mapToInsertQuery(@NonNull PrivacyVideo video) {
            // The insert names only the table; its columns come from mapToContentValues.
            return InsertQuery.builder().table("videos").build();
        }

        @NonNull
        @Override
        protected UpdateQuery mapToUpdateQuery(@NonNull PrivacyVideo video) {
            // _id selects the row to update. It is not among the values, so an update never
            // changes it.
            return UpdateQuery.builder().table("videos").where("_id = ?").whereArgs(video.getId()).build();
        }

        @NonNull
        @Override
        protected ContentValues mapToContentValues(@NonNull PrivacyVideo video) {
            int type = video.getStorageType();
            ContentValues values = new ContentValues();
            // Paths are stored in the form toDatabasePath gives for the video's storage type.
            // VideoGetResolver turns them back using the stored type, so storage_type must be
            // written with them.
            values.put("source_path", StorageUtils.toDatabasePath(context, video.getSourcePath(), type));
            values.put("private_path", StorageUtils.toDatabasePath(context, video.getEncryptedPath(), type));
            values.put("display_name", video.getName());
            values.put("title", video.getTitle());
            values.put("size", video.getSize());
            values.put("duration", video.getDuration());
            values.put("mimetype", video.getMimeType());
            // bucket_name is read back as the album name, and album_id, taken from the from-view
            // id, is what queryAlbumVideos(int) filters on.
            values.put("bucket_name", video.getBucketName());
            values.put("album_id", video.getFromViewId());
            values.put("storage_type", type);
            values.put("thumbnail_data", video.getThumbnailBytes());
            return values;
        }
    }

    private class VideoGetResolver extends DefaultGetResolver<PrivacyVideo> {
        @NonNull
        @Override
        public PrivacyVideo mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
            // The storage type is read first because both paths need it to be turned back into
            // full paths.
            int type = cursor.getInt(cursor.getColumnIndexOrThrow("storage_type"));
            PrivacyVideo video = new PrivacyVideo();
            video.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            video.setSourcePath(StorageUtils.fromDatabasePath(context,
                    cursor.getString(cursor.getColumnIndexOrThrow("source_path")), type));
            video.setEncryptedPath(StorageUtils.fromDatabasePath(context,
                    cursor.getString(cursor.getColumnIndexOrThrow("private_path")), type));
            video.setName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
            video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            video.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
            video.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
            video.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
            video.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow("bucket_name")));
            video.setFromViewId(cursor.getInt(cursor.getColumnIndexOrThrow("album_id")));
            // thumbnail_data is not read, so videos from the table come back without thumbnail
            // bytes.
            video.setStorageType(type);
            return video;
        }
    }
}
