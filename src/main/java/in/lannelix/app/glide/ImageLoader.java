package in.lannelix.app.glide;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.blend.db.MediaDatabaseHelper;

/**
 * Glide loads for the app's lists and pages, always into the ImageView given second. Vault items
 * are found by id in their own table (kind 100: the photo vault, 102: the mixed-media vault) and
 * shown from the thumbnail kept there, or else from their vault file.
 */
public class ImageLoader {

    /** Loads a file path, URI, resource id or other Glide model as it is. */
    public static void loadImage(Context context, ImageView view, Object model) {
        Glide.with(context).load(model).into(view);
    }

    /** Loads a file path, showing placeholderRes (0 for none) until it arrives or if it fails. */
    public static void loadImage(Context context, ImageView view, String path, int placeholderRes) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }

    /** Loads the vault item with this id; kind 100 is a vault photo, 102 a mixed-media item. */
    public static void loadImage(Context context, ImageView view, int id, int kind) {
        SQLiteDatabase database;
        String table;
        if (kind == 100) {
            database = DatabaseProvider.getInstance(context).getReadableDatabase();
            table = "images";
        } else {
            database = MediaDatabaseHelper.getInstance(context).getReadableDatabase();
            table = "image_video";
        }
        Object model = null;
        Cursor cursor = database.query(table, new String[]{"thumbnail_data", "private_path"},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                byte[] thumbnail = cursor.getBlob(0);
                model = thumbnail != null && thumbnail.length > 0 ? thumbnail : cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        Glide.with(context).load(model).into(view);
    }

    public static void loadGif(Context context, ImageView view, String path) {
        Glide.with(context).asGif().load(path).into(view);
    }

    /** Loads a video's frame, or an image, from its file; thumbType 101 marks a video. */
    public static void loadThumbnail(Context context, ImageView view, String path, int thumbType) {
        RequestOptions options = new RequestOptions().centerCrop();
        if (thumbType == 101) {
            options = options.frame(0);
        }
        Glide.with(context).load(path).apply(options).into(view);
    }

    /** Cancels any load into view and frees what it held. */
    public static void clear(ImageView view) {
        Glide.with(view.getContext()).clear(view);
    }
}
