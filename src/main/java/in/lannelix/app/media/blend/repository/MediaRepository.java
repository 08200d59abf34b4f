/*
 * Serves as the single shared access point for media: it reads pictures and videos from the device
 * gallery through MediaStore, keeps records of hidden items in the SQLite table image_video, and
 * moves files into and out of encrypted storage. The PrivacyMedia type mapping is registered once
 * in the constructor, so every later put, get or delete of PrivacyMedia on the table goes through
 * those mappers. Gallery loads emit once, while table loads are live and emit again whenever
 * StorIO sees the table change. Table writes block the calling thread, and encryption, decryption
 * and file deletion go to MediaFileOps and plain File calls.
 */
package in.lannelix.app.media.blend.repository;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.contentresolver.operations.delete.PreparedDeleteCollectionOfObjects;
import com.pushtorefresh.storio3.contentresolver.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio3.contentresolver.operations.get.PreparedGetListOfObjects;
import com.pushtorefresh.storio3.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.blend.db.MediaDatabaseHelper;
import in.lannelix.app.media.blend.db.PrivacyMediaCursorMapper;
import in.lannelix.app.media.blend.db.PrivacyMediaDeleteResolver;
import in.lannelix.app.media.blend.db.PrivacyMediaValuesMapper;
import in.lannelix.app.media.mvp.MediaDataSource;
import in.lannelix.app.media.util.MediaFileOps;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.debug.log.Logger;

public class MediaRepository implements MediaDataSource {
    private Context appContext;
    private StorIOContentResolver contentStore;
    private StorIOSQLite database;
    /**
     * Created lazily by getInstance under the class lock, so the process has one repository.
     */
    private static MediaRepository instance;

    private MediaRepository(Context context) {
        this.appContext = context;
        // The stores are built here, so every public method can assume both wrappers are ready.
        initStores();
    }

    private void initStores() {
        MediaDatabaseHelper helper = MediaDatabaseHelper.getInstance(appContext);
        DefaultStorIOSQLite.CompleteBuilder databaseBuilder = DefaultStorIOSQLite.builder().sqliteOpenHelper(helper);

        // Registers how a PrivacyMedia maps to and from a table row and how it is deleted;
        // database.put(), get() and delete() of PrivacyMedia objects depend on this mapping.
        databaseBuilder.addTypeMapping(PrivacyMedia.class,
                          SQLiteTypeMapping.<PrivacyMedia>builder().putResolver(new PrivacyMediaValuesMapper(appContext)).getResolver(new PrivacyMediaCursorMapper(appContext)).deleteResolver(new PrivacyMediaDeleteResolver(appContext)).build());

        database = databaseBuilder.build();
        // A ContentResolver wrapper for MediaStore; its reads and deletes use the per-query
        // resolvers given in loadMedia and deleteMedia.
        contentStore = DefaultStorIOContentResolver.builder().contentResolver(appContext.getContentResolver()).build();
    }

    @Override
    public Flowable<List<PrivacyMedia>> loadMedia() {
        Logger.verbose("loadMediaObservable");
        PreparedGetListOfObjects.Builder<PrivacyMedia> imageQuery = contentStore.get().listOfObjects(PrivacyMedia.class);

        com.pushtorefresh.storio3.contentresolver.queries.Query.CompleteBuilder builder = com.pushtorefresh.storio3.contentresolver.queries.Query.builder().uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        builder.columns(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE,
                  MediaStore.Files.FileColumns.DATE_MODIFIED,
                  MediaStore.Files.FileColumns.MIME_TYPE);
        // Leaves out any path containing ".LanneLix" (SQLite LIKE ignores ASCII case) and
        // files of 128 bytes or less.
        builder.where(MediaStore.Files.FileColumns.DATA + " NOT LIKE '%.LanneLix%' AND " + MediaStore.Files.FileColumns.SIZE + " >128 ");
        builder.sortOrder(MediaStore.Files.FileColumns._ID + " DESC");
        PreparedGetListOfObjects.CompleteBuilder<PrivacyMedia> imageListQuery = imageQuery.withQuery(builder.build());
        // Each item is built straight from the cursor columns listed above, and its media id also
        // serves as its row id until insertMedia resets it.
        imageListQuery.withGetResolver(new DefaultGetResolver<PrivacyMedia>() {
            @NonNull
            @Override
            public PrivacyMedia mapFromCursor(@NonNull StorIOContentResolver context, @NonNull Cursor cursor) {
                PrivacyMedia privacyMedia = new PrivacyMedia();
                String srcPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                // The storage type of the source path selects which storage's vault folder the
                // item will later be encrypted into.
                int pathType = StorageUtils.getStorageType(srcPath);
                privacyMedia.setMediaId(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                privacyMedia.setId(privacyMedia.getMediaId());
                privacyMedia.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                privacyMedia.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                privacyMedia.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)));
                privacyMedia.setSourcePath(srcPath);
                // 102 is the image media type
                privacyMedia.setPrivacyPath(StorageUtils
                        .getPrivacyDir(appContext, MediaUtils.getMediaFolder(102), pathType));
                privacyMedia.setStorageType(pathType);
                privacyMedia.setUpdateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                return privacyMedia;
            }
        });

        // take(1) turns the StorIO query, which would otherwise keep emitting when MediaStore
        // changes, into a single list followed by completion.
        Flowable<List<PrivacyMedia>> imageObservable =
                imageListQuery.prepare().asRxFlowable(BackpressureStrategy.LATEST).take(1L);

        PreparedGetListOfObjects.Builder<PrivacyMedia> videoQuery = contentStore.get().listOfObjects(PrivacyMedia.class);
        com.pushtorefresh.storio3.contentresolver.queries.Query.CompleteBuilder uriQueryBuilder = com.pushtorefresh.storio3.contentresolver.queries.Query.builder().uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        uriQueryBuilder.columns(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DURATION, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
                          MediaStore.Files.FileColumns.DATE_MODIFIED,
                          MediaStore.Files.FileColumns.MIME_TYPE);

        uriQueryBuilder.where(MediaStore.Files.FileColumns.DATA + " NOT LIKE '%.LanneLix%' AND " + MediaStore.Files.FileColumns.SIZE + " >128 ");
        uriQueryBuilder.sortOrder(MediaStore.Files.FileColumns._ID + " DESC");
        PreparedGetListOfObjects.CompleteBuilder<PrivacyMedia> videoListQuery = videoQuery.withQuery(uriQueryBuilder.build());
        videoListQuery.withGetResolver(new DefaultGetResolver<PrivacyMedia>() {
            @NonNull
            @Override
            public PrivacyMedia mapFromCursor(@NonNull StorIOContentResolver context, @NonNull Cursor cursor) {
                PrivacyMedia privacyMedia = new PrivacyMedia();
                String srcPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                int pathType = StorageUtils.getStorageType(srcPath);
                // offset keeps video ids apart from image ids
                privacyMedia.setMediaId(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)) + 2000000000);
                // With the offset, a video whose _ID is 57 gets id and mediaId 2000000057.
                privacyMedia.setId(privacyMedia.getMediaId());
                privacyMedia.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)));

                privacyMedia.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));

                privacyMedia.setDurations(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)));

                privacyMedia.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)));
                privacyMedia.setSourcePath(srcPath);
                // 101 is the video media type
                privacyMedia.setPrivacyPath(StorageUtils
                        .getPrivacyDir(appContext, MediaUtils.getMediaFolder(101), pathType));
                privacyMedia.setStorageType(pathType);

                // Videos are tagged explicitly so the picker shows them with the video row layout;
                // the image mapper sets no media type.
                privacyMedia.setMediaType(101);

                privacyMedia.setUpdateTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)));

                return privacyMedia;
            }
        });

        Flowable<List<PrivacyMedia>> videoObervable =
                videoListQuery.prepare().asRxFlowable(BackpressureStrategy.LATEST).take(1L);

        // zip waits for one list from each query and merges them, and because each side emits only
        // once, the result emits exactly once.
        Flowable<List<PrivacyMedia>> observable =
                Flowable.zip(imageObservable, videoObervable, new BiFunction<List<PrivacyMedia>, List<PrivacyMedia>, List<PrivacyMedia>>() {
                    @Override
                    public List<PrivacyMedia> apply(List<PrivacyMedia> imageMedias, List<PrivacyMedia> videoMedias) {
                        List newData = new ArrayList();
                        for (PrivacyMedia image : imageMedias) {
                            newData.add(image);
                        }
                        for (PrivacyMedia video : videoMedias) {
                            newData.add(video);
                        }
                        // Collections.sort uses PrivacyMedia's own ordering, which replaces the
                        // per-query _ID DESC order; the sort is stable, so equal items keep images
                        // ahead of videos.
                        Collections.sort(newData);

                        Logger.verbose("mapFromCursor, 2222: " + newData);
                        return newData;
                    }
                });
        return observable;
    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls share
     * one instance; keeping the application context means the singleton does not hold the caller's
     * activity.
     */
    public synchronized static MediaRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public Flowable<List<PrivacyMedia>> loadPrivacyMedia() {
        Logger.verbose("loadPrivacyMediaObervable");
        com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetListOfObjects.Builder<PrivacyMedia> query = database.get().listOfObjects(PrivacyMedia.class);
        Query.CompleteBuilder builder = Query.builder().table("image_video");
        builder.orderBy("_id DESC");
        // StorIO runs this query again and emits a fresh list whenever the image_video table
        // changes; LATEST keeps only the newest list if the consumer lags.
        return query.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Flowable<List<PrivacyMedia>> loadPrivacyMediaById(int album_id) {
        Logger.verbose("loadPrivacyMediaObervableById, id:" + album_id);
        com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetListOfObjects.Builder<PrivacyMedia> query = database.get().listOfObjects(PrivacyMedia.class);
        Query.CompleteBuilder builder = Query.builder().table("image_video");
        // album_id is an int, so concatenating it cannot break the clause, and only rows without a
        // bucket name are included.
        builder.where("bucket_name IS NULL  AND album_id = " + album_id);
        builder.orderBy("_id DESC");
        return query.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Flowable<List<PrivacyMedia>> loadPrivacyAlbumPhotos(String albumPath, String album_name) {
        // Empty album_name picks rows without a bucket, "album_all" picks every row with one, any
        // other name matches that bucket exactly. albumPath narrows only the last case.
        String query_string = "";
        if (TextUtils.isEmpty(album_name)) {
            query_string = "bucket_name IS NULL ";
        }
        else if (TextUtils.equals(album_name, "album_all")) {
            query_string = "bucket_name IS NOT NULL ";
        }
        else {
            // Quotes are doubled as SQL string literals require, so the album name Tom's becomes
            // bucket_name = 'Tom''s'.
            query_string = "bucket_name = '" + album_name.replace("'", "''") + "'";
            if (!TextUtils.isEmpty(albumPath)) {
                // albumPath is matched as a substring anywhere in source_path.
                query_string = query_string + " AND source_path LIKE '%" + albumPath.replace("'", "''") + "%'";
            }
        }
        // For example, the name Trip with albumPath DCIM/Trip gives bucket_name = 'Trip' AND
        // source_path LIKE '%DCIM/Trip%'.
        Logger.debug("loadPrivacyAlbumPhotoObervable: where= " + query_string);

        com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetListOfObjects.Builder<PrivacyMedia> query = database.get().listOfObjects(PrivacyMedia.class);
        Query.CompleteBuilder builder = Query.builder().table("image_video");
        builder.where(query_string);
        builder.orderBy("_id DESC");
        return query.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
    }

    public void insertMedia(List<PrivacyMedia> medias) {
        // Gallery items carry the gallery's ids; as new rows they take the table's own.
        for (PrivacyMedia media : medias) {
            media.setId(0);
        }
        // executeAsBlocking writes through PrivacyMediaValuesMapper and blocks the calling thread
        // until every row is written.
        database.put().objects(medias).prepare().executeAsBlocking();
    }

    public void deleteMediaRows(List<PrivacyMedia> medias) {
        // Removes only table rows, through PrivacyMediaDeleteResolver, and blocks until it is
        // done.
        database.delete().objects(medias).prepare().executeAsBlocking();
    }

    public void deleteMedia(List<PrivacyMedia> medias) {
        PreparedDeleteCollectionOfObjects.Builder<PrivacyMedia> objectsDeleteOperation = contentStore.delete().objects(medias);
        objectsDeleteOperation.withDeleteResolver(new DefaultDeleteResolver<PrivacyMedia>() {
            @NonNull
            @Override
            protected DeleteQuery mapToDeleteQuery(@NonNull PrivacyMedia toBeDeletedObj) {
                // Each item becomes one delete on the MediaStore images table, matched on its
                // source path through a bound argument, so paths containing quotes need no
                // escaping.
                DeleteQuery.CompleteBuilder builder = DeleteQuery.builder().uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                builder.where(MediaStore.Files.FileColumns.DATA + " =?");
                builder.whereArgs(new String[]{toBeDeletedObj.getSourcePath()});
                return builder.build();
            }
        });
        // subscribe() with no callbacks starts the deletes and returns at once, so the caller gets
        // no result or completion signal.
        objectsDeleteOperation.prepare().asRxFlowable(BackpressureStrategy.LATEST).subscribe();
    }

    /** Deletes the vault file, or its copy with the source extension when only that exists. */
    public void deleteMediaFile(PrivacyMedia privacyMedia) {
        String path = privacyMedia.getSourcePath();
        File file = new File(privacyMedia.getPrivacyPath());
        if (!file.exists()) {
            // For example, privacy path /vault/17 with source /sdcard/a.jpg falls back to
            // /vault/17.jpg.
            file = new File(privacyMedia.getPrivacyPath() + MediaUtils.extensionOf(path));
        }
        file.delete();
    }

    public void restoreMedia(PrivacyMedia privacyMedia) {
        String privacyPath = privacyMedia.getPrivacyPath();
        String path = privacyMedia.getSourcePath();
        // The extension keeps its dot, e.g. ".jpg"; a source path without a '.' has none.
        String extName = MediaUtils.extensionOf(path);
        File file = new File(privacyPath);

        if (!file.exists()) {
            File file2 = new File(privacyPath + extName);
            if (file2.exists()) {
                // This fallback must run before the storage type lookup below, which reads
                // privacyPath to choose the storage root.
                privacyPath = file2.getPath();
            }
        }
        // Without a bucket name the file is written under LanneLix/Media on the root of the
        // storage holding the encrypted file, keeping its original name; otherwise it goes back to
        // its source path.
        if (TextUtils.isEmpty(privacyMedia.getBucketName())) {
            // file is reused here only to take the source file name; a source ending in
            // /DCIM/a.jpg restores to the storage root plus LanneLix/Media/a.jpg.
            file = new File(path);

            path =
                    StorageUtils.getStorageRoot(appContext, StorageUtils.getStorageType(privacyPath))
                    + File.separator + "LanneLix/Media"
                    + File.separator + file.getName();
        }

        MediaFileOps.decrypt(appContext, privacyPath, path);
    }

    public void encryptMedia(PrivacyMedia privacyMedia) {
        // The vault path is computed and stored on the passed object first, so the caller's object
        // carries it after the call; the encrypt result is only logged.
        privacyMedia.setPrivacyPath(MediaUtils.buildPrivacyInfo(appContext, privacyMedia));
        int result = MediaFileOps.encrypt(appContext, privacyMedia.getSourcePath(),
                                    privacyMedia.getPrivacyPath());
        Logger.info("encrypt media result" + result);
    }

    /** Encrypts again in place a file decrypted for playing. */
    public void encryptAgain(String path) {
        MediaFileOps.encrypt(appContext, path, null);
    }

    @Override
    public String exportMediaPath(PrivacyMedia media) {

        String path = media.getSourcePath();
        // The extension keeps its dot, so clip.mp4 gives .mp4, and the export copy is the vault
        // path plus that extension.
        String extName = path.substring(path.lastIndexOf("."));

        String privacyPath = media.getPrivacyPath();
        File privacyFile = new File(privacyPath + extName);
        // An existing decrypted copy is reused without decrypting again.
        if (privacyFile.exists()) {
            return privacyFile.getPath();
        }
        else {
            try {
                int result = MediaFileOps.decryptCopy(appContext, privacyPath, privacyPath + extName);
                // Only a result of 0 counts as success; any other result, or an exception, leads
                // to the null return below.
                if (result == 0) {
                    return privacyPath + extName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void encryptStorageFiles() {
        String privacyPath = StorageUtils.getStorageDirectory();
        File privacyRoot = new File(privacyPath);
        if (!privacyRoot.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, listFiles
            // below returns null and the method ends.
            privacyRoot.mkdirs();
        }

        File[] files = privacyRoot.listFiles();
        if (files == null) {
            return;
        }
        for (File file: files) {
            String name = file.getName();
            String path = file.getPath();

            // Database files, the .nomedia marker and files already encrypted are left alone, so a
            // second run does not encrypt the same file again.
            if (!file.getName().contains(".db")
                    && !TextUtils.equals(file.getName(), ".nomedia")
                    && !FileUtils.isEncrypted(file.getAbsolutePath())) {
                if (name.contains(".")) {
                    // The name has a dot, so the last dot in the path lies in the name:
                    // /dir/abc.jpg is encrypted to /dir/abc.
                    String newName = path.substring(0, path.lastIndexOf("."));
                    MediaFileOps.encrypt(appContext, file.getPath(), newName);
                } else {
                    // With no extension the destination is null, the same form encryptAgain uses
                    // for in-place encryption.
                    MediaFileOps.encrypt(appContext, file.getPath(), null);
                }
            }
        }
    }
}
