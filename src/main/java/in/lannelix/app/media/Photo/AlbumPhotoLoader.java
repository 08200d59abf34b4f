package in.lannelix.app.media.Photo;

import a.c.a.h.e.b.d;

import android.content.Context;
import android.database.Cursor;

import b.b.a_2;
import b.b.f;
import b.b.g;
import b.b.h;

import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.mvp.BaseAlbumLoader;
import in.lannelix.app.helper.PermissionHelper;

/**
 * Queries the rows of the images table for one album, newest _id first.
 */
public class AlbumPhotoLoader extends BaseAlbumLoader {
    @Override
    public f queryAlbumImages(final Context context, int album_id) {
        boolean b = PermissionHelper.hasStoragePermission(context);
        if (!b) {
            // Without access, emit an empty stream that completes at once
            return f.a(new h<Cursor>() {
                @Override public void a(g<Cursor> emitter) throws Exception {
                    emitter.onComplete();
                }
            }, a_2.LATEST);
        }
        // album_id is an int, so the selection is always a numeric comparison. For example, 12
        // gives "album_id = 12".
        String selections = "album_id = " + album_id;

        d.b_2 momentQuery = a.c.a.h.d.b_2.g()
                .a(DatabaseProvider.get(context))
                .a()
                .c()
                .a();
        a.c.a.h.f.c_2.c_3 queryBuilder = a.c.a.h.f.c_2.k()
                .a("images");
        queryBuilder.b(selections);
        queryBuilder.a(new String[]{"thumbnail_data", "private_path", "source_path", "storage_type", "bucketname"});
        queryBuilder.a("_id DESC");
        // Both the empty branch and this one use LATEST.
        return momentQuery.a(queryBuilder.a()).a().a(a_2.LATEST);
    }
}
