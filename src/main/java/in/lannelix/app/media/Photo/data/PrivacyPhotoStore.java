package in.lannelix.app.media.Photo.data;

import a.c.a.d.e.b.d;
import a.c.a.h.c_2;
import a.c.a.h.e.b.e;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.b.f;
import b.b.g;
import b.b.h;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.Photo.db.PrivacyDbHelper;
import in.lannelix.app.media.Photo.db.PrivacyDbSchema;
import in.lannelix.app.media.Photo.db.PrivacyDbUpgrade;
import in.lannelix.app.media.util.MediaFileOps;
import in.lannelix.app.media.mvp.PhotoRepository;
import in.lannelix.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.debug.log.Logger;

public class PrivacyPhotoStore implements PhotoRepository {

    private static PrivacyPhotoStore instance;

    private Context context;
    private c_2 database;
    private a.c.a.d.c_2 contentStore;

    private PrivacyPhotoStore(Context context) {
        this.context = context;
        initDatabase();
    }

    public synchronized static PrivacyPhotoStore getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the cached instance does not keep the caller's
            // context.
            instance = new PrivacyPhotoStore(context.getApplicationContext());
            return instance;
        }
        return instance;
    }

    /**
     * Without permission, database and contentStore stay null. The load methods check contentStore
     * and then emit one empty list.
     */
    private void initDatabase() {
        Logger.info("initDatabase");
        if (PermissionHelper.hasStoragePermission(context)) {
            DatabaseProvider databaseProvider = DatabaseProvider.getInstance(context);
            a.c.a.h.d.b_2.b_3 builder =
                    a.c.a.h.d.b_2.g().a(databaseProvider);
            builder.a(PrivacyPhoto.class,
                    a.c.a.h.b_2.d()
                            .a(new PrivacyDbSchema(context))
                            .a(new PrivacyDbUpgrade(context))
                            .a(new PrivacyDbHelper(context))
                            .a());
            database = builder.a();
            contentStore = a.c.a.d.d.a_2.f().a(context.getContentResolver()).a();
        }
    }

    /**
     * A photo may exist as path or as path plus the source extension. Source /x/a.jpg gives .jpg,
     * so /v/a and then /v/a.jpg are tried, and only the first found is deleted. The source path
     * must contain a dot, or substring throws.
     */
    private void deleteFromDisk(PrivacyPhoto privacyPhoto) {
        String path = privacyPhoto.getPath();
        String originalPath = privacyPhoto.getSourcePath();
        String postfix = originalPath.substring(originalPath.lastIndexOf("."));
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            file = new File(path + postfix);
            if (file.exists()) file.delete();
        }
    }

    @Override
    public f<List<String>> loadPhotoPaths() {
        Logger.info("loadPhotoObservable");
        if (contentStore != null) {
            d.b_2 query = contentStore.c().a(String.class);
            a.c.a.d.f.b_2.c_2 builder = a.c.a.d.f.b_2.f()
                    .a(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            builder.a(new String[]{MediaStore.MediaColumns.DATA});
            builder.b("_data NOT LIKE '%.LanneLix%' " +"AND _size >" + 128 + " ");
            builder.a(MediaStore.MediaColumns._ID + " DESC");
            d.c_2 qb = query.a(builder.a());
            qb.a(new a.c.a.d.e.b.a_2<String>() {
                @NonNull
                @Override
                public String a(@NonNull a.c.a.d.c_2 storeContext, @NonNull Cursor cursor) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return cursor.getString(index);
                }
            });
            return qb.a().a(b.b.a_2.LATEST).a(1L);
        } else
            return f.a(new h<List<String>>() {
                @Override
                public void a(g<List<String>> e) throws Exception {
                    e.onNext(new ArrayList<String>());
                    e.onComplete();
                }
            }, b.b.a_2.LATEST);
    }

    @Override
    public f<List<PrivacyPhoto>> loadPrivacyPhotos() {
        if (contentStore != null) {
            e.b_2 query = database.c().a(PrivacyPhoto.class);
            a.c.a.h.f.c_2.c_3 builder = a.c.a.h.f.c_2.k().a("images");
            builder.a(MediaStore.MediaColumns._ID + " DESC");
            return query.a(builder.a()).a().a(b.b.a_2.LATEST);
        } else {
            return f.a(new h<List<PrivacyPhoto>>() {
                @Override
                public void a(g<List<PrivacyPhoto>> e) throws Exception {
                    e.onNext(new ArrayList<PrivacyPhoto>());
                    e.onComplete();
                }
            }, b.b.a_2.LATEST);
        }
    }

    public void logEncryptResult(PrivacyPhoto photo) {
        String srcPath = photo.getSourcePath();
        String dstPath = photo.getPath();
        int result = MediaFileOps.encrypt(context, srcPath, dstPath);
        Logger.info("encrypt photo result" + result);
    }

    @Override
    public f<List<PrivacyPhoto>> loadAlbumPhotos(int albumId) {
        if (contentStore != null) {
            e.b_2 query = database.c().a(PrivacyPhoto.class);
            a.c.a.h.f.c_2.c_3 builder = a.c.a.h.f.c_2.k().a("images");
            // Only photos without a bucket name are matched by album id. albumId is an int, so
            // concatenating it cannot break the SQL.
            String where = "bucketname IS NULL " +
                    " AND album_id = " + albumId;
            builder.b(where);
            builder.a(MediaStore.MediaColumns._ID + " DESC");
            return query.a(builder.a()).a().a(b.b.a_2.LATEST);
        } else
            return f.a(new h<List<PrivacyPhoto>>() {
                @Override
                public void a(g<List<PrivacyPhoto>> e) throws Exception {
                    e.onNext(new ArrayList<PrivacyPhoto>());
                    e.onComplete();
                }
            }, b.b.a_2.LATEST);
    }

    public void updatePhotos(List<PrivacyPhoto> data) {
        database.f().a(data).a().a();
    }

    public PrivacyPhoto deletePhoto(PrivacyPhoto photo) {
        deleteFromDisk(photo);
        return photo;
    }

    @Override
    public f<List<PrivacyPhoto>> loadPrivacyAlbumPhotos(String albumTitle,
                                                        String bucketName) {
        // An empty bucketName selects photos with no bucket, and album_all selects every photo
        // with one. Any other value is an exact match, optionally narrowed to source paths
        // containing albumTitle. Quotes are doubled in both values.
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
            e.b_2 query = database.c().a(PrivacyPhoto.class);
            a.c.a.h.f.c_2.c_3 builder = a.c.a.h.f.c_2.k().a("images");
            builder.b(where);
            builder.a(MediaStore.MediaColumns._ID + " DESC");
            return query.a(builder.a()).a().a(b.b.a_2.LATEST);
        } else {
            return f.a(new h<List<PrivacyPhoto>>() {
                @Override
                public void a(g<List<PrivacyPhoto>> e) throws Exception {
                    e.onNext(new ArrayList<PrivacyPhoto>());
                    e.onComplete();
                }
            }, b.b.a_2.LATEST);
        }
    }

    /**
     * Decrypts back to the source path. When path is missing, the suffixed copy is used instead.
     */
    public void restorePhoto(PrivacyPhoto photo) {
        String path = photo.getPath();
        String originalPath = photo.getSourcePath();
        String postfix = originalPath.substring(originalPath.lastIndexOf("."));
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
            String parent = StorageUtils.getStoragePath(context,
                    StorageUtils.getStorage(path));
            originalPath = parent + File.separator + "LanneLix/Pictures"
                    + File.separator + file.getName();
        }
        MediaFileOps.decrypt(context, path, originalPath);
    }

    /**
     * Deletes the MediaStore row whose _data equals each photo's source path. The path is bound as
     * an argument, not concatenated.
     */
    public void removeFromMediaStore(List<PrivacyPhoto> removes) {
        a.c.a.d.e.a.f.b_2 operation = contentStore.b().a(removes);
        operation.a(new a.c.a.d.e.a.a_2<PrivacyPhoto>() {
            @NonNull
            @Override
            protected a.c.a.d.f.a_2 a(@NonNull PrivacyPhoto privacyPhoto) {
                a.c.a.d.f.a_2.c_2 builder = a.c.a.d.f.a_2.d()
                        .a(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                builder.a(MediaStore.Images.Media.DATA + " =?");
                builder.a(new String[]{privacyPhoto.getSourcePath()});
                return builder.a();
            }
        });
        operation.a().a(b.b.a_2.LATEST).d();
    }

    @Override
    public String resolvePhotoPath(PrivacyPhoto photo) {
        String path = photo.getPath();
        String originalPath = photo.getSourcePath();
        String postfix = originalPath.substring(originalPath.lastIndexOf("."));
        if (new File(path + postfix).exists())
            return path + postfix;
        if (!FileUtils.isEncrypted(path))
            return path;
        if (MediaFileOps.decrypt(context, path, null) == 0)
            return path;
        else
            return null;
    }

    /**
     * Creates the suffixed copy when it is absent and returns it. A failed or throwing decrypt
     * gives null.
     */
    @Override
    public String recoverPhotoPath(PrivacyPhoto photo) {
        String originalPath = photo.getSourcePath();
        String postfix = originalPath.substring(originalPath.lastIndexOf("."));
        String path = photo.getPath();
        File file = new File(path + postfix);
        if (file.exists())
            return file.getPath();
        else {
            try {
                if (MediaFileOps.decrypt(context, path, path + postfix) == 0)
                    return path + postfix;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void insertPhotos(List<PrivacyPhoto> paths) {
        database.b().a(paths).a().a();
    }

    public void removeFromVault(String path) {
        MediaFileOps.encrypt(context, path, null);
    }

    /**
     * Encrypts each file in the vault folder except .nomedia, already encrypted files and any name
     * containing .db. A missing folder is created, and a null listFiles ends the call.
     */
    @Override
    public void importStrayFiles() {
        String vaultPath = StorageUtils.getVaultPath();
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
                // The name holds a dot, so the last dot of the full path lies in the name and only
                // the extension is cut: /vault/b.png is encrypted to /vault/b.
                if (name.contains(".")) {
                    srcPath = path.substring(0, path.lastIndexOf("."));
                    MediaFileOps.encrypt(context, file.getPath(), srcPath);

                } else {
                    MediaFileOps.encrypt(context, file.getPath(), null);
                }
            }
        }
    }

}
