/*
 * StorIO put resolver for image_video. Inserts target the table, updates target the row whose _id
 * matches the object, and both write the values built by mapToContentValues. mapToContentValues
 * converts both paths with StorageUtils.toDatabasePath before storing them.
 */
package in.lannelix.app.media.blend.db;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

import in.lannelix.app.media.blend.bean.PrivacyMedia;

/**
 * 数据库SQL的"新增"与"更新"映射
 */
public class PrivacyMediaValuesMapper extends DefaultPutResolver<PrivacyMedia> {

    private Context context;

    public PrivacyMediaValuesMapper(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected InsertQuery mapToInsertQuery(@NonNull PrivacyMedia data) {
        // The insert names no columns itself. _id is never put into the values, so SQLite assigns
        // it through autoincrement.
        return InsertQuery.builder().table("image_video").build();
    }

    @NonNull
    @Override
    protected UpdateQuery mapToUpdateQuery(@NonNull PrivacyMedia data) {
        UpdateQuery.CompleteBuilder builder = UpdateQuery.builder().table("image_video");
        builder.where("_id = ?");
        // The object's id picks the row to update.
        builder.whereArgs(new Integer[]{data.getId()});
        return builder.build();
    }

    /**
     * Paths are converted to database form for the given storage type, which is the reverse of the
     * cursor mapper. Unlike the delete resolver, this does not change the passed object.
     */
    @NonNull
    @Override
    protected ContentValues mapToContentValues(@NonNull PrivacyMedia data) {
        ContentValues values = new ContentValues();

        // The object's storage type drives both path conversions. The same number is stored, so
        // the cursor mapper can undo the conversions on read.
        int storageType = data.getStorageType();
        String privacyPath = StorageUtils.toDatabasePath(context, data.getPrivacyPath(), storageType);
        String sourcePath = StorageUtils.toDatabasePath(context, data.getSourcePath(), storageType);

        //获取插入视频库的值
        values.put("album_id", data.getAlbumId());
        values.put("source_path", sourcePath);
        values.put("private_path", privacyPath);
        values.put("title", data.getTitle());
        values.put("date_added", data.getDateAdded());
        values.put("mimetype", data.getMimeType());
        values.put("width", data.getWidth());
        values.put("height", data.getHeight());
        // Written here, although the cursor mapper never reads it back.
        values.put("thumbnail_data", data.getThumbnail());
        values.put("storage_type", data.getStorageType());
        values.put("bucket_name", data.getBucketName());
        values.put("display_name", data.getDisplayName());
        // size and durations go into text columns, so SQLite stores them as text.
        values.put("size", data.getSize());
        values.put("durations", data.getDurations());
        values.put("media_type", data.getMediaType());
        return values;
    }

}
