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

    /**
     * Inserts into image_video. _id is left out of the values so that autoincrement assigns it.
     */
    @NonNull
    @Override
    protected InsertQuery mapToInsertQuery(@NonNull PrivacyMedia data) {
        return InsertQuery.builder().table("image_video").build();
    }

    /**
     * Updates only the row whose _id matches. An id that does not exist changes no rows.
     */
    @NonNull
    @Override
    protected UpdateQuery mapToUpdateQuery(@NonNull PrivacyMedia data) {
        UpdateQuery.CompleteBuilder builder = UpdateQuery.builder().table("image_video");
        builder.where("_id = ?");
        builder.whereArgs(new Integer[]{data.getId()});
        return builder.build();
    }

    /**
     * Paths are converted to database form for the given storage type, which is the reverse of the
     * cursor mapper. Unlike the updater, this does not change the passed object.
     */
    @NonNull
    @Override
    protected ContentValues mapToContentValues(@NonNull PrivacyMedia data) {
        ContentValues abc = new ContentValues();

        int medianStorageType = data.getStorageType();
        String pathPrivate_Safe = StorageUtils.toDatabasePath(context, data.getPrivacyPath(), medianStorageType);
        String pathSource_Safe = StorageUtils.toDatabasePath(context, data.getSourcePath(), medianStorageType);

        //获取插入视频库的值
        abc.put("album_id", data.getAlbumId());
        abc.put("source_path", pathSource_Safe);
        abc.put("private_path", pathPrivate_Safe);
        abc.put("title", data.getTitle());
        abc.put("date_added", data.getDateAdded());
        abc.put("mimetype", data.getMimeType());
        abc.put("width", data.getWidth());
        abc.put("height", data.getHeight());
        abc.put("thumbnail_data", data.getThumbnail());
        abc.put("storage_type", data.getStorageType());
        abc.put("bucket_name", data.getBucketName());
        abc.put("display_name", data.getDisplayName());
        // Numeric size and duration go into text columns.
        abc.put("size", data.getSize());
        abc.put("durations", data.getDurations());
        abc.put("media_type", data.getMediaType());
        return abc;
    }

}
