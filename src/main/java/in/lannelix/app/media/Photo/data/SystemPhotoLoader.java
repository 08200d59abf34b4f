/*
 * Reads images from the system MediaStore as MediaPhoto objects carrying the file path and bucket
 * display name, through one shared StorIOContentResolver. getInstance builds it once. clear drops
 * the context, resolver and instance, so the next getInstance builds a new one.
 */
package in.lannelix.app.media.Photo.data;

import com.pushtorefresh.storio3.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio3.contentresolver.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio3.contentresolver.operations.get.PreparedGetListOfObjects;
import com.pushtorefresh.storio3.contentresolver.queries.Query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import in.lannelix.app.media.Photo.bean.MediaPhoto;

import java.util.List;

public class SystemPhotoLoader {

    private static SystemPhotoLoader instance;

    private Context context;
    private StorIOContentResolver database;

    private SystemPhotoLoader(Context context) {
        this.context = context;
        initDatabase();
    }

    /**
     * Unlike PrivacyPhotoStore, it keeps the context passed in, which stays referenced until clear
     * is called.
     */
    public synchronized static SystemPhotoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SystemPhotoLoader(context);
            return instance;
        }
        return instance;
    }

    private void initDatabase() {
        database = DefaultStorIOContentResolver.builder().contentResolver(context.getContentResolver()).build();
    }

    public Flowable<List<MediaPhoto>> queryPhotos(String bucketName) {
        // Skips paths containing .LanneLix and files of 128 bytes or less. A non-empty
        // bucketName also matches anywhere in _data; its quotes are doubled, so O'Neil becomes
        // O''Neil and stays inside the literal.
        String where = TextUtils.isEmpty(bucketName) ?
                "_data NOT LIKE '%.LanneLix%' " +"AND _size >" + 128 + " " :
                "_data NOT LIKE '%.LanneLix%' " +
                "AND _size >" + 128 + " " + " " +
                "AND _data LIKE '%" + bucketName.replace("'", "''") + "%'";
        // Rows are sorted by bucket_id descending, so photos of one bucket come out together. The
        // returned Flowable has no take(1), so StorIO emits again when the images URI reports a
        // change.
        PreparedGetListOfObjects.Builder<MediaPhoto> query = database.get().listOfObjects(MediaPhoto.class);
        Query.CompleteBuilder builder = Query.builder().uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        builder.columns("_data", "bucket_display_name");
        builder.where(where);
        builder.sortOrder("bucket_id DESC");
        PreparedGetListOfObjects.CompleteBuilder<MediaPhoto> qb = query.withQuery(builder.build());
        qb.withGetResolver(new DefaultGetResolver<MediaPhoto>() {
            @NonNull
            @Override
            public MediaPhoto mapFromCursor(@NonNull StorIOContentResolver storeContext, @NonNull Cursor cursor) {
                // Both columns are in the projection, so their indices resolve on every row.
                int dataIndex = cursor.getColumnIndex("_data");
                int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                MediaPhoto mediaPhoto = new MediaPhoto();
                String path = cursor.getString(dataIndex);
                String bucket = cursor.getString(bucketNameIndex);
                mediaPhoto.setPath(path);
                mediaPhoto.setBucketName(bucket);
                return mediaPhoto;
            }
        });
        return qb.prepare().asRxFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Acts on the static instance whichever reference it is called through. A reference held from
     * before must not be queried afterwards, because its resolver is then null.
     */
    public void clear() {
        if (instance != null) {
            instance.context = null;
            instance.database = null;
            instance = null;
        }
    }
}
