/*
 * StorIO's put looks up rows matching the update query's _id clause and runs the update when one
 * exists, otherwise the insert; both take their values from mapToContentValues, where paths are
 * stored in the form the get resolver converts back.
 */
package in.lannelix.app.media.Photo.db;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;
import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import in.lannelix.app.media.Photo.bean.PrivacyPhoto;

/**
 * Writes a PrivacyPhoto into images: a new photo is inserted, a known _id updated. Paths are
 * stored in their database form.
 */
public class PrivacyPhotoPutResolver extends DefaultPutResolver<PrivacyPhoto> {

    /**
     * Needed by the path conversion in mapToContentValues.
     */
    private Context context;

    public PrivacyPhotoPutResolver(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected InsertQuery mapToInsertQuery(@NonNull PrivacyPhoto photo) {
        // The insert carries no values of its own; they come from mapToContentValues, which has no
        // _id, so SQLite assigns one.
        return InsertQuery.builder().table("images").build();
    }

    @NonNull
    @Override
    protected UpdateQuery mapToUpdateQuery(@NonNull PrivacyPhoto photo) {
        // A photo whose id matches no row ends up inserted under a new _id instead.
        return UpdateQuery.builder().table("images").where("_id = ?").whereArgs(photo.getId()).build();
    }

    @NonNull
    @Override
    protected ContentValues mapToContentValues(@NonNull PrivacyPhoto photo) {
        // The type is stored as well, so a later read converts the paths back the same way.
        int type = photo.getStorageType();
        ContentValues values = new ContentValues();
        values.put("album_id", photo.getFromViewId());
        values.put("source_path", StorageUtils.toDatabasePath(context, photo.getSourcePath(), type));
        values.put("private_path", StorageUtils.toDatabasePath(context, photo.getPrivatePath(), type));
        values.put("bucketname", photo.getBucketName());
        values.put("mimetype", photo.getMimeType());
        values.put("storage_type", type);
        // Written on every put, so if getImageData returns null an update sets the stored
        // thumbnail to NULL.
        values.put("thumbnail_data", photo.getImageData());
        return values;
    }
}
