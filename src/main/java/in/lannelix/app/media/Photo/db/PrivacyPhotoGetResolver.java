/*
 * StorIO calls mapFromCursor once per result row, and each call builds a new PrivacyPhoto from
 * named columns, converting both stored paths with that row's storage type, the reverse of what
 * PrivacyPhotoPutResolver writes.
 */
package in.lannelix.app.media.Photo.db;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

import in.lannelix.app.media.Photo.bean.PrivacyPhoto;

/**
 * Reads a row of images into a PrivacyPhoto, with its paths back in file form. The thumbnail is
 * left out, so lists stay small.
 */
public class PrivacyPhotoGetResolver extends DefaultGetResolver<PrivacyPhoto> {

    /**
     * Needed by the path conversion of every mapped row.
     */
    private Context context;

    public PrivacyPhotoGetResolver(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PrivacyPhoto mapFromCursor(@NonNull StorIOSQLite storIOSQLite, @NonNull Cursor cursor) {
        PrivacyPhoto photo = new PrivacyPhoto();
        // Read first because both path conversions depend on it.
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("storage_type"));
        photo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        // album_id becomes the fromViewId, the same field the put resolver writes it from.
        photo.setFromViewId(cursor.getInt(cursor.getColumnIndexOrThrow("album_id")));
        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a query
        // read through this resolver must select every column used here.
        photo.setSourcePath(StorageUtils.fromDatabasePath(context,
                cursor.getString(cursor.getColumnIndexOrThrow("source_path")), type));
        photo.setPrivatePath(StorageUtils.fromDatabasePath(context,
                cursor.getString(cursor.getColumnIndexOrThrow("private_path")), type));
        photo.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow("bucketname")));
        photo.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
        photo.setStorageType(type);
        return photo;
    }
}
