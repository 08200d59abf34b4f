/*
 * Context wrapper that moves database files from app-private storage into the directory given by
 * StorageUtils.getStorageDirectory. getDatabasePath builds root/name.db, creates the parent
 * folders and places a .nomedia marker in that directory. Both openOrCreateDatabase overloads go
 * through getDatabasePath, so an SQLiteOpenHelper built on this context opens its file there.
 */
package in.lannelix.app.media.blend.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.alsatec.tools.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import app.debug.log.Logger;

/**
 * 将数据库存放在自定义存储目录下的Context。
 */
public class MediaDatabaseContext extends ContextWrapper {

    /**
     * Both constants are read once, when the class loads.
     */
    public static final String storageRoot = StorageUtils.getStorageDirectory();

    public static final String mediaDir = StorageUtils.getStorageDirectory();

    public MediaDatabaseContext(Context context) {
        super(context);
    }

    private void ensureParentDir(File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    private String buildDbPath(String name) {
        String dbfile = storageRoot + File.separator + name;
        // Appends .db only when it is missing, so "media" and "media.db" map to the same file.
        if (!dbfile.endsWith(".db")) {
            dbfile += ".db";
        }

        return dbfile;
    }

    @Override
    public File getDatabasePath(String name) {
        String dbPath = buildDbPath(name);
        File file = new File(dbPath);
        ensureParentDir(file);

        // 防止媒体库扫描该目录
        try {
            // Runs on every path lookup. A failure is printed, and the path is still returned.
            createNoMediaFile(mediaDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(
            String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory) {

        // Mode, cursor factory and error handler are not passed on. The file is opened with a null
        // cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    //创建.nomedia文件
    private void createNoMediaFile(String path) {
        File file = new File(path + File.separator + ".nomedia");
        // An existing regular file counts as done. If a directory has that name, createNewFile
        // returns false and the RuntimeException ends up in getDatabasePath's catch. An
        // IOException is logged here instead.
        if (file.exists() && !file.isDirectory()) {
            return;
        }
        try {
            if (!file.createNewFile()) {
                throw new RuntimeException("create new no media file failed.");
            }
        } catch (IOException e) {
            Logger.error("createNoMediaFileUnderSameDirectory: create .nomedia file failed. " + e.getMessage());
            e.printStackTrace();
        }
    }
}
