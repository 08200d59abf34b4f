/*
 * Builds an RxJava Flowable of cursors over the photos of one album, read through StorIO from the
 * images table of the app database, newest _id first, with five columns per row. When storage
 * permission is missing, no query runs and the caller gets that completing empty stream instead.
 */
package in.lannelix.app.media.Photo;

import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetCursor;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import android.content.Context;
import android.database.Cursor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.mvp.BaseAlbumLoader;
import in.lannelix.app.helper.PermissionHelper;

public class AlbumPhotoLoader extends BaseAlbumLoader {
    @Override
    public Flowable createLoader(final Context context, int albumId) {
        if (!PermissionHelper.hasStoragePermission(context)) {
            // Without access, emit an empty stream that completes at once
            return Flowable.create(new FlowableOnSubscribe<Cursor>() {
                @Override public void subscribe(FlowableEmitter<Cursor> emitter) throws Exception {
                    emitter.onComplete();
                }
            }, BackpressureStrategy.LATEST);
        }
        // albumId is an int, so the selection is always a numeric comparison. For example, 12
        // gives "album_id = 12".
        String selections = "album_id = " + albumId;

        // Each call wraps the shared open helper from DatabaseProvider in a new StorIOSQLite
        // instance and starts a get-cursor operation on it.
        PreparedGetCursor.Builder momentQuery = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(DatabaseProvider.getInstance(context))
                .build()
                .get()
                .cursor();
        Query.CompleteBuilder queryBuilder = Query.builder()
                .table("images");
        queryBuilder.where(selections);
        queryBuilder.columns(new String[]{"thumbnail_data", "private_path", "source_path", "storage_type", "bucketname"});
        // Higher _id values come first, so rows with ids 3, 7 and 5 arrive as 7, 5, 3.
        queryBuilder.orderBy("_id DESC");
        // StorIO's Flowable can emit a fresh cursor when told the images table changed; LATEST
        // keeps only the newest one if the subscriber falls behind.
        return momentQuery.withQuery(queryBuilder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
    }
}
