/*
 * Builds the StorIO delete for one photo row; the context passed in is not kept.
 */
package in.lannelix.app.media.Photo.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pushtorefresh.storio3.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;

import in.lannelix.app.media.Photo.bean.PrivacyPhoto;

/**
 * Deletes the row of a PrivacyPhoto from images by its _id.
 */
public class PrivacyPhotoDeleteResolver extends DefaultDeleteResolver<PrivacyPhoto> {

    public PrivacyPhotoDeleteResolver(Context context) {
    }

    @NonNull
    @Override
    protected DeleteQuery mapToDeleteQuery(@NonNull PrivacyPhoto photo) {
        // Only the id selects the row; every other field of the photo is ignored.
        return DeleteQuery.builder().table("images").where("_id = ?").whereArgs(photo.getId()).build();
    }
}
