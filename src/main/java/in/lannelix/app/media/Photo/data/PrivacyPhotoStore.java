/*
 * Serves the photo vault: it lists MediaStore image paths that can be hidden, reads and writes
 * vault rows in the local images table through StorIO SQLite, and moves files into and out of
 * encrypted storage through MediaFileOps. One instance, built on the application context, holds a
 * StorIOSQLite and a StorIOContentResolver. Both are created together, and only when storage
 * permission is granted. Without permission both stay null, and each load method emits one empty
 * list and completes. A vault file may sit at the private path or at that path plus the source
 * extension, so deleteFromDisk, restorePhoto, resolvePhotoPath and recoverPhotoPath each probe
 * both forms.
 */
package in.lannelix.app.media.Photo.data;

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
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.Photo.db.PrivacyPhotoDeleteResolver;
import in.lannelix.app.media.Photo.db.PrivacyPhotoPutResolver;
import in.lannelix.app.media.Photo.db.PrivacyPhotoGetResolver;
import in.lannelix.app.media.util.MediaFileOps;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.mvp.PhotoRepository;
import in.lannelix.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.debug.log.Logger;

public class PrivacyPhotoStore implements PhotoRepository {

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static PrivacyPhotoStore instance;

    private Context context;
    /**
     * Set in initDatabase together with contentStore, so either both are null or neither is.
     */
    private StorIOSQLite database;
    /**
     * The load methods test this field to choose between a real query and an empty result.
     */
    private StorIOContentResolver contentStore;

    private PrivacyPhotoStore(Context context) {
        this.context = context;
        initDatabase();
    }

    /**
     * Keeps the application context rather than the caller's, and later calls ignore their
     * argument. Permission is checked only when the instance is first created, so granting it
     * afterwards does not create the stores for this instance.
     */
    public synchronized static PrivacyPhotoStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPhotoStore(context.getApplicationContext());
            return instance;
        }
        return instance;
    }

    /**
     * Registers the PrivacyPhoto resolvers so that put, get and delete on the SQLite store map
     * objects to and from vault rows.
     */
    private void initDatabase() {
        Logger.info("initDatabase");
        if (PermissionHelper.hasStoragePermission(context)) {
            DatabaseProvider databaseProvider = DatabaseProvider.getInstance(context);
            DefaultStorIOSQLite.CompleteBuilder builder =
                    DefaultStorIOSQLite.builder().sqliteOpenHelper(databaseProvider);
            builder.addTypeMapping(PrivacyPhoto.class,
                    SQLiteTypeMapping.<PrivacyPhoto>builder()
                            .putResolver(new PrivacyPhotoPutResolver(context))
                            .getResolver(new PrivacyPhotoGetResolver(context))
                            .deleteResolver(new PrivacyPhotoDeleteResolver(context))
                            .build());
            database = builder.build();
            contentStore = DefaultStorIOContentResolver.builder().contentResolver(context.getContentResolver()).build();
        }
    }

    /**
     * A photo may exist as path or as path plus the source extension. Source /x/a.jpg gives .jpg,
     * so /v/a and then /v/a.jpg are tried, and only the first found is deleted. A source path
     * with no dot gives no suffix.
     */
    private void deleteFromDisk(PrivacyPhoto privacyPhoto) {
        String path = privacyPhoto.getPrivatePath();
        String originalPath = privacyPhoto.getSourcePath();
        String postfix = MediaUtils.extensionOf(originalPath);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            file = new File(path + postfix);
            if (file.exists()) file.delete();
        }
    }

    /**
     * Emits the current MediaStore image paths once, highest id first. take(1) ends the stream
     * after the first result, so later MediaStore changes are not re-emitted.
     */
    @Override
    public Flowable<List<String>> loadPhotoPaths() {
        Logger.info("loadPhotoObservable");
        if (contentStore != null) {
            PreparedGetListOfObjects.Builder<String> query = contentStore.get().listOfObjects(String.class);
            com.pushtorefresh.storio3.contentresolver.queries.Query.CompleteBuilder builder = com.pushtorefresh.storio3.contentresolver.queries.Query.builder()
                    .uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            builder.columns(new String[]{MediaStore.MediaColumns.DATA});
            // Excludes paths containing .LanneLix and any file of 128 bytes or less.
            builder.where("_data NOT LIKE '%.LanneLix%' " +"AND _size >" + 128 + " ");
            builder.sortOrder(MediaStore.MediaColumns._ID + " DESC");
            PreparedGetListOfObjects.CompleteBuilder<String> qb = query.withQuery(builder.build());
            qb.withGetResolver(new DefaultGetResolver<String>() {
                @NonNull
                @Override
                public String mapFromCursor(@NonNull StorIOContentResolver storeContext, @NonNull Cursor cursor) {
                    // Only the DATA column is projected, so each row maps straight to its file
                    // path string.
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return cursor.getString(index);
                }
            });
            return qb.prepare().asRxFlowable(BackpressureStrategy.LATEST).take(1L);
        } else
            return Flowable.create(new FlowableOnSubscribe<List<String>>() {
                @Override
                public void subscribe(FlowableEmitter<List<String>> e) throws Exception {
                    e.onNext(new ArrayList<String>());
                    e.onComplete();
                }
            }, BackpressureStrategy.LATEST);
    }

    /**
     * Emits all vault rows, highest id first. Unlike loadPhotoPaths it has no take(1), so StorIO
     * emits again when the images table changes.
     */
    @Override
    public Flowable<List<PrivacyPhoto>> loadPrivacyPhotos() {
        // contentStore and database are assigned together, so this check also guards the use of
        // database below.
        if (contentStore != null) {
            com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetListOfObjects.Builder<PrivacyPhoto> query = database.get().listOfObjects(PrivacyPhoto.class);
            Query.CompleteBuilder builder = Query.builder().table("images");
            builder.orderBy(MediaStore.MediaColumns._ID + " DESC");
            return query.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
        } else {
            return Flowable.create(new FlowableOnSubscribe<List<PrivacyPhoto>>() {
                @Override
                public void subscribe(FlowableEmitter<List<PrivacyPhoto>> e) throws Exception {
                    e.onNext(new ArrayList<PrivacyPhoto>());
                    e.onComplete();
                }
            }, BackpressureStrategy.LATEST);
        }
    }

    /**
     * The result code from encrypt is only logged, so the caller gets no signal of failure.
     */
    public void encryptPhoto(PrivacyPhoto photo) {
        String srcPath = photo.getSourcePath();
        String dstPath = photo.getPrivatePath();
        int result = MediaFileOps.encrypt(context, srcPath, dstPath);
        Logger.info("encrypt photo result" + result);
    }

    /**
     * Selects the vault rows of one album that have no bucket name. albumId is an int, so
     * concatenating it into the clause can add only digits and a sign.
     */
    @Override
    public Flowable<List<PrivacyPhoto>> loadAlbumPhotos(int albumId) {
        if (contentStore != null) {
            com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetListOfObjects.Builder<PrivacyPhoto> query = database.get().listOfObjects(PrivacyPhoto.class);
            Query.CompleteBuilder builder = Query.builder().table("images");
            String where = "bucketname IS NULL " +
                    " AND album_id = " + albumId;
            builder.where(where);
            builder.orderBy(MediaStore.MediaColumns._ID + " DESC");
            return query.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
        } else
            return Flowable.create(new FlowableOnSubscribe<List<PrivacyPhoto>>() {
                @Override
                public void subscribe(FlowableEmitter<List<PrivacyPhoto>> e) throws Exception {
                    e.onNext(new ArrayList<PrivacyPhoto>());
                    e.onComplete();
                }
            }, BackpressureStrategy.LATEST);
    }

    /**
     * Inserts or updates every row through PrivacyPhotoPutResolver, blocking the calling thread.
     */
    public void updatePhotos(List<PrivacyPhoto> data) {
        database.put().objects(data).prepare().executeAsBlocking();
    }

    /**
     * Removes only the file on disk. The database row and the MediaStore entry remain until
     * deletePhotoRows or removeFromMediaStore is called.
     */
    public PrivacyPhoto deletePhoto(PrivacyPhoto photo) {
        deleteFromDisk(photo);
        return photo;
    }

    @Override
    public Flowable<List<PrivacyPhoto>> loadPrivacyAlbumPhotos(String albumTitle,
                                                        String bucketName) {
        // There are three filters. An empty bucketName gives rows with no bucket, and album_all
        // gives every row that has one. Any other name matches exactly and is optionally narrowed
        // to source paths containing albumTitle. Quotes are doubled, so a bucket named Bob's
        // becomes bucketname = 'Bob''s'.
        String where;
        if (TextUtils.isEmpty(bucketName))
            where = "bucketname IS NULL ";
        else if (TextUtils.equals(bucketName, "album_all"))
            where = "bucketname IS NOT NULL ";
        else {
            where = "bucketname = '" + bucketName.replace("'", "''") + "'";
            if (!TextUtils.isEmpty(albumTitle))
                where += " AND source_path LIKE " + "'%"
                        + albumTitle.replace("'", "''") + "%'";
        }
        Logger.debug("loadPrivacyAlbumPhotoObervable: where= " + where);
        if (contentStore != null) {
            com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetListOfObjects.Builder<PrivacyPhoto> query = database.get().listOfObjects(PrivacyPhoto.class);
            Query.CompleteBuilder builder = Query.builder().table("images");
            builder.where(where);
            builder.orderBy(MediaStore.MediaColumns._ID + " DESC");
            return query.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
        } else {
            return Flowable.create(new FlowableOnSubscribe<List<PrivacyPhoto>>() {
                @Override
                public void subscribe(FlowableEmitter<List<PrivacyPhoto>> e) throws Exception {
                    e.onNext(new ArrayList<PrivacyPhoto>());
                    e.onComplete();
                }
            }, BackpressureStrategy.LATEST);
        }
    }

    /**
     * Picks whichever of the two vault file forms exists. If neither exists, path stays the bare
     * private path and decrypt is still attempted on it.
     */
    public void restorePhoto(PrivacyPhoto photo) {
        String path = photo.getPrivatePath();
        String originalPath = photo.getSourcePath();
        String postfix = MediaUtils.extensionOf(originalPath);
        File file = new File(path);
        if (!file.exists()) {
            file = new File(path + postfix);
            if (file.exists())
                path = file.getPath();
        }

        // With no bucket name, the target keeps the source file name under LanneLix/Pictures
        // on the storage holding the vault file. /sdcard/DCIM/a.jpg becomes <storage
        // root>/LanneLix/Pictures/a.jpg.
        if (TextUtils.isEmpty(photo.getBucketName())) {
            file = new File(originalPath);
            String parent = StorageUtils.getStorageRoot(context,
                    StorageUtils.getStorageType(path));
            originalPath = parent + File.separator + "LanneLix/Pictures"
                    + File.separator + file.getName();
        }
        // With a bucket name, originalPath is unchanged, so the photo is decrypted back to its
        // source path.
        MediaFileOps.decrypt(context, path, originalPath);
    }

    /**
     * Deletes the MediaStore row for each photo, matched by its source path bound as a query
     * argument. The delete runs only because of the bare subscribe() at the end, and its result is
     * ignored.
     */
    public void removeFromMediaStore(List<PrivacyPhoto> removes) {
        PreparedDeleteCollectionOfObjects.Builder<PrivacyPhoto> operation = contentStore.delete().objects(removes);
        operation.withDeleteResolver(new DefaultDeleteResolver<PrivacyPhoto>() {
            @NonNull
            @Override
            protected DeleteQuery mapToDeleteQuery(@NonNull PrivacyPhoto privacyPhoto) {
                DeleteQuery.CompleteBuilder builder = DeleteQuery.builder()
                        .uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                builder.where(MediaStore.Images.Media.DATA + " =?");
                builder.whereArgs(new String[]{privacyPhoto.getSourcePath()});
                return builder.build();
            }
        });
        operation.prepare().asRxFlowable(BackpressureStrategy.LATEST).subscribe();
    }

    /**
     * Returns a displayable path by trying three options in order. First comes an existing
     * extension-suffixed file. Next is the private path, if it is not encrypted. Last, it calls
     * decrypt with a null target and returns the private path when MediaFileOps reports 0, or null
     * otherwise.
     */
    @Override
    public String resolvePhotoPath(PrivacyPhoto photo) {
        String path = photo.getPrivatePath();
        String originalPath = photo.getSourcePath();
        String postfix = MediaUtils.extensionOf(originalPath);
        if (!postfix.isEmpty() && new File(path + postfix).exists())
            return path + postfix;
        if (!FileUtils.isEncrypted(path))
            return path;
        if (MediaFileOps.decrypt(context, path, null) == 0)
            return path;
        else
            return null;
    }

    @Override
    public String recoverPhotoPath(PrivacyPhoto photo) {
        // For source a.jpg and private path /v/a, the candidate is /v/a.jpg. An existing file
        // there is returned as is; otherwise decryptCopy writes to it, and the path is returned
        // only when the call reports 0.
        String originalPath = photo.getSourcePath();
        String postfix = originalPath.substring(originalPath.lastIndexOf("."));
        String path = photo.getPrivatePath();
        File file = new File(path + postfix);
        if (file.exists())
            return file.getPath();
        else {
            try {
                if (MediaFileOps.decryptCopy(context, path, path + postfix) == 0)
                    return path + postfix;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deletes the rows through PrivacyPhotoDeleteResolver, blocking the calling thread. Files are
     * handled separately by deletePhoto.
     */
    public void deletePhotoRows(List<PrivacyPhoto> photos) {
        database.delete().objects(photos).prepare().executeAsBlocking();
    }

    /**
     * Makes the same null-target encrypt call that importStrayFiles uses for names without a dot.
     */
    public void encryptAgain(String path) {
        MediaFileOps.encrypt(context, path, null);
    }

    /**
     * Encrypts any plain files left directly in the vault directory, creating the directory first
     * if it is absent. listFiles returns null when the directory cannot be read, and then nothing
     * is done.
     */
    @Override
    public void importStrayFiles() {
        String vaultPath = StorageUtils.getStorageDirectory();
        File vaultFile = new File(vaultPath);
        if (!vaultFile.exists()) {
            vaultFile.mkdirs();
        }
        File[] files = vaultFile.listFiles();
        if (files == null) {
            return;
        }
        String name;
        String path;
        String srcPath;
        for (File file : files) {
            name = file.getName();
            path = file.getPath();
            //导入所有文件
            if (file.getName().contains(".db")||TextUtils.equals(file.getName(), ".nomedia")
                    || FileUtils.isEncrypted(file.getAbsolutePath())) {
                continue;
            } else {
                if (name.contains(".")) {
                    // The target drops the extension, so /v/a.jpg is encrypted to /v/a. That is
                    // the bare private-path form the other methods probe first.
                    srcPath = path.substring(0, path.lastIndexOf("."));
                    MediaFileOps.encrypt(context, file.getPath(), srcPath);

                } else {
                    MediaFileOps.encrypt(context, file.getPath(), null);
                }
            }
        }
    }

}
