/*
 * StorIO get resolver that turns one image_video row into a PrivacyMedia. Stored paths are
 * converted by StorageUtils.fromDatabasePath using the row's storage_type, the reverse of the
 * conversion PrivacyMediaValuesMapper does on write. Columns are looked up by name, so their order
 * in the table does not matter.
 */
package in.lannelix.app.media.blend.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alsatec.tools.storage.StorageUtils;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

import in.lannelix.app.media.blend.bean.PrivacyMedia;

/**
 * 媒体数据库游标映射器
 */
public class PrivacyMediaCursorMapper extends DefaultGetResolver<PrivacyMedia> {

    private Context context;

    public PrivacyMediaCursorMapper(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PrivacyMedia mapFromCursor(@NonNull StorIOSQLite database, @NonNull Cursor cursor) {
        PrivacyMedia privacyMedia = new PrivacyMedia();

        // storage_type is read first because both path conversions depend on it.
        int storage_type = cursor.getInt(cursor.getColumnIndex("storage_type"));
        String privacyPath = cursor.getString(cursor.getColumnIndex("private_path"));
        String sdcardPrivacyPath = StorageUtils.fromDatabasePath(context, privacyPath, storage_type);
        String sourcePath = cursor.getString(cursor.getColumnIndex("source_path"));
        String sdcardSourcePath = StorageUtils.fromDatabasePath(context, sourcePath, storage_type);

        // thumbnail_data is never read, so mapped objects carry no thumbnail.
        privacyMedia.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        privacyMedia.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
        // 转换结果为空时使用数据库中的原路径
        privacyMedia.setSourcePath(TextUtils.isEmpty(sdcardSourcePath) ? sourcePath : sdcardSourcePath);
        privacyMedia.setPrivacyPath(TextUtils.isEmpty(sdcardPrivacyPath) ? privacyPath : sdcardPrivacyPath);
        privacyMedia.setDateAdded(cursor.getString(cursor.getColumnIndex("date_added")));
        privacyMedia.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        privacyMedia.setMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));
        privacyMedia.setWidth(cursor.getString(cursor.getColumnIndex("width")));
        privacyMedia.setHeight(cursor.getString(cursor.getColumnIndex("height")));
        privacyMedia.setStorageType(storage_type);
        privacyMedia.setBucketName(cursor.getString(cursor.getColumnIndex("bucket_name")));
        privacyMedia.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        // size and durations sit in text columns and are read with getLong, so SQLite converts
        // them to numbers. Text that is not numeric reads as 0.
        privacyMedia.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        privacyMedia.setDurations(cursor.getLong(cursor.getColumnIndex("durations")));
        privacyMedia.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));

        return privacyMedia;
    }

}
