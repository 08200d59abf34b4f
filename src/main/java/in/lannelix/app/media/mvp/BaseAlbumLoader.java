package in.lannelix.app.media.mvp;

import android.content.Context;
import android.database.Cursor;

import io.reactivex.Flowable;

/**
 * A loader of one vault table's rows as a cursor stream, for the album with the given id.
 */
public abstract class BaseAlbumLoader {
    public abstract Flowable<Cursor> createLoader(Context context, int id);
}
