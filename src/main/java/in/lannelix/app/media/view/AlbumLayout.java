/*
 * Home-screen item that shows a two-column grid RecyclerView and keeps it in step with the item's
 * bound data. Every constructor calls initView, which sets up the grid's spacing, adapter and
 * scale-in animator before anything else can run. bindAdapterData replaces the adapter's contents
 * with the bound PrivacyAlbum list, and refreshView tells the adapter to redraw every cell. The
 * add, remove and clear methods pass straight to AlbumItemAdapter, so the adapter owns the list
 * and this layout holds no album state of its own.
 */
package in.lannelix.app.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatec.tools.home.item.HomeItemLayout;
import com.alsatec.tools.home.item.HomeItemView;

import in.lannelix.R;
import in.lannelix.app.media.AlbumItemAdapter;
import in.lannelix.app.media.Photo.bean.PrivacyAlbum;
import in.lannelix.app.media.Photo.util.SpacesItemDecoration;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;

import java.util.List;

import app.debug.log.Logger;

public class AlbumLayout extends HomeItemLayout {

    private RecyclerView albumList;
    private AlbumItemAdapter adapter;

    public AlbumLayout(Context context) {
        super(context);
        initView();
    }

    public AlbumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindAdapterData(HomeItemView itemView, int position) {
        super.bindAdapterData(itemView, position);
        Logger.info("bindAdapterData, data:" + itemView + ", " + position);
        // Null data leaves the grid as it was rather than emptying it. Non-null data is cast
        // unchecked, so anything that is not a list of PrivacyAlbum throws ClassCastException
        // during the loop.
        if (itemView.getData() != null) {
            // Clearing first makes each bind replace the list instead of appending to what the
            // last bind left.
            clearAlbums();
            for (PrivacyAlbum album : (List<PrivacyAlbum>) itemView.getData()) {
                addAlbum(album);
            }
        }
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.av, this, true);
        albumList = findViewById(R.id.cj);
        adapter = new AlbumItemAdapter(getContext());
        // A span count of 2 gives two columns, and the decoration puts the dimension-resource
        // spacing around each cell.
        FixGridLayoutManager manager = new FixGridLayoutManager(getContext(), 2);
        int spacingItem = getResources().getDimensionPixelSize(R.dimen.ey);
        albumList.setLayoutManager(manager);
        albumList.addItemDecoration(new SpacesItemDecoration(spacingItem));
        albumList.setAdapter(adapter);
        albumList.setItemAnimator(new ScaleInAnimator(new DecelerateInterpolator()));
    }

    public void removeAlbum(int position){
        adapter.delAlbum(position);
    }

    public void clearAlbums(){
        adapter.resetView();
    }

    public void addAlbum(PrivacyAlbum privacyAlbum){
        adapter.addNewAlbum(privacyAlbum);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        adapter.notifyDataSetChanged();
    }
}
