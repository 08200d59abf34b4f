/*
 * Queries the videos table for five columns, newest row first, and returns the result as a
 * reactive stream of cursors; without storage permission it returns a stream that completes with
 * no cursor.
 */
package in.lannelix.app.media.video;

import android.content.Context;
import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.PreparedGetCursor;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.media.mvp.BaseAlbumLoader;
import in.lannelix.app.media.video.db.VideoInitializer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class VideoListLoader extends BaseAlbumLoader {

	@Override
	public Flowable<Cursor> createLoader(Context context, int id) {
		if (PermissionHelper.hasStoragePermission(context)) {
			// A new StorIO instance is built on each call, over the helper that VideoInitializer
			// creates.
			PreparedGetCursor.Builder database = DefaultStorIOSQLite.builder().sqliteOpenHelper(VideoInitializer.create(context)).build().get().cursor();

			Query.CompleteBuilder builder = Query.builder().table("videos");
			builder.columns(new String[]{
					"thumbnail_data",
					"private_path",
					"source_path",
					"storage_type",
					"bucket_name"});
			// Descending _id puts the most recently inserted rows first.
			builder.orderBy("_id DESC");
			// The flowable emits a cursor on subscribe and again whenever StorIO sees the queried
			// table change; LATEST keeps only the newest cursor when the subscriber falls behind.
			return database.withQuery(builder.build()).prepare().asRxFlowable(BackpressureStrategy.LATEST);
		} else {
			// Without storage permission the stream completes empty
			return Flowable.create(new FlowableOnSubscribe<Cursor>() {

				@Override
				public void subscribe(FlowableEmitter<Cursor> emitter) throws Exception {
					emitter.onComplete();
				}
			}, BackpressureStrategy.LATEST);
		}
	}
}
