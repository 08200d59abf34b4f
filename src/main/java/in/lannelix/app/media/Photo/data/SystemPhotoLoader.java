package in.lannelix.app.media.Photo.data;

import a.c.a.d.c_2;
import a.c.a.d.e.b.d;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.b.f;

import in.lannelix.app.media.Photo.bean.MediaPhoto;

import java.util.List;

public class SystemPhotoLoader {

    private static SystemPhotoLoader instance;

    private Context context;
    private c_2 database;

    private SystemPhotoLoader(Context context) {
        this.context = context;
        initDatabase();
    }

    /**
     * The context from the first call is kept until clear(). Later calls get the same instance,
     * and their context is ignored.
     */
    public synchronized static SystemPhotoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SystemPhotoLoader(context);
            return instance;
        }
        return instance;
    }

    private void initDatabase() {
        database = a.c.a.d.d.a_2.f().a(context.getContentResolver()).a();
    }

    public f<List<MediaPhoto>> queryPhotos(String bucketName) {
        // Skips paths containing .LanneLix and files of 128 bytes or less. A non-empty
        // bucketName also matches anywhere in _data; its quotes are doubled, so O'Neil becomes
        // O''Neil and stays inside the literal.
        String where = TextUtils.isEmpty(bucketName) ?
                "_data NOT LIKE '%.LanneLix%' " +"AND _size >" + 128 + " " :
                "_data NOT LIKE '%.LanneLix%' " +
                "AND _size >" + 128 + " " + " " +
                "AND _data LIKE '%" + bucketName.replace("'", "''") + "%'";
        d.b_2 query = database.c().a(MediaPhoto.class);
        a.c.a.d.f.b_2.c_2 builder = a.c.a.d.f.b_2.f().a(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        builder.a("_data", "bucket_display_name");
        builder.b(where);
        builder.a("bucket_id DESC");
        d.c_2 qb = query.a(builder.a());
        qb.a(new a.c.a.d.e.b.a_2<MediaPhoto>() {
            @NonNull
            @Override
            public MediaPhoto a(@NonNull c_2 storeContext, @NonNull Cursor cursor) {
                int dataIndex = cursor.getColumnIndex("_data");
                int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                MediaPhoto mediaPhoto = new MediaPhoto();
                String path = cursor.getString(dataIndex);
                String bketName = cursor.getString(bucketNameIndex);
                mediaPhoto.setPath(path);
                mediaPhoto.setBucketName(bketName);
                return mediaPhoto;
            }
        });
        return qb.a().a(b.b.a_2.LATEST);
    }

    /**
     * Resets the static instance whichever object it is called on, so the next getInstance builds
     * a new one.
     */
    public void clear() {
        if (instance != null) {
            instance.context = null;
            instance.database = null;
            instance = null;
        }
    }
}
