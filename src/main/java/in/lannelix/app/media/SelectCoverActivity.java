package in.lannelix.app.media;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.home.HomeDataManager;
import in.lannelix.app.media.Photo.db.DatabaseProvider;
import in.lannelix.app.media.blend.db.MediaDatabaseHelper;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.widget.FixGridLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user pick the cover of the home album view_id: one of the stock covers, or for a photo
 * or mixed album (media_type 0) the thumbnail of one of its own items. The choice is stored with
 * the album in the home album store, which the home tile shows from then on.
 */
public class SelectCoverActivity extends BaseActivity implements ItemClickListener {

    private static final String[] STOCK_COVERS = {"ic_cover1", "ic_cover2", "ic_cover3", "ic_cover4"};

    private SelectCoverAdapter mAdapter;
    private ArrayList<Object> mCovers = new ArrayList<>();
    private int mViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover);
        setTitle(R.string.menu_change_cover);
        mViewId = getIntent().getIntExtra("view_id", -1);

        mCovers.addAll(Arrays.asList(STOCK_COVERS));
        if (getIntent().getIntExtra("media_type", 0) == 0) {
            addAlbumThumbnails(DatabaseProvider.getInstance(this).getReadableDatabase(), "images");
            addAlbumThumbnails(MediaDatabaseHelper.getInstance(this).getReadableDatabase(), "image_video");
        }

        mAdapter = new SelectCoverAdapter(this);
        mAdapter.setCoverData(mCovers);
        mAdapter.setItemClickListener(this);
        RecyclerView coverList = findViewById(R.id.cover_list);
        coverList.setLayoutManager(new FixGridLayoutManager(this, 3));
        coverList.setAdapter(mAdapter);
    }

    /**
     * Adds the thumbnails of the album's items in one vault table, newest first.
     */
    private void addAlbumThumbnails(SQLiteDatabase database, String table) {
        Cursor cursor = database.query(table, new String[]{"thumbnail_data"},
                "album_id = ? AND thumbnail_data IS NOT NULL", new String[]{String.valueOf(mViewId)},
                null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                mCovers.add(cursor.getBlob(0));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps a chosen thumbnail as a file of its own, named after its content, and returns its
     * path, or null when it cannot be written.
     */
    private String saveCover(byte[] thumbnail) {
        File file = new File(getFilesDir(), "cover_" + Arrays.hashCode(thumbnail) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(thumbnail);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    @Override
    public void onRvItemClick(View view, int position) {
        Object cover = mCovers.get(position);
        String coverName = cover instanceof String ? (String) cover : saveCover((byte[]) cover);
        // The video vault sends no view_id: it has no album of its own to cover.
        if (getIntent().hasExtra("view_id")) {
            HomeDataManager.getInstance(this).setAlbumCover(mViewId, coverName);
        }
        finish();
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.release();
    }
}
