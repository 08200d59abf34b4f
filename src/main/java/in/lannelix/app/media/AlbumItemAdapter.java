/*
 * Feeds a RecyclerView of album tiles from an in-memory list of HomeItemView entries. The list
 * starts with two built-in entries (view ids -2 and -3, type 11). addNewAlbum appends entries by
 * id or from a PrivacyAlbum, delAlbum removes entries by id and resetView trims the list back to
 * the built-ins; each one then notifies the adapter. View types 11, 12 and 13 each get a
 * DefaultViewHolder around a view from MediaViewFactory. Binding pushes the entry's id, name,
 * deletable flag and mapped media type into that view.
 */
package in.lannelix.app.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.media.Photo.bean.PrivacyAlbum;
import in.lannelix.app.media.mvp.MediaViewImpl;

import com.alsatec.tools.home.HomeViewTypes;
import com.alsatec.tools.home.item.HomeItemBinder;
import com.alsatec.tools.home.item.HomeItemView;

import app.debug.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumItemAdapter extends RecyclerView.Adapter<AlbumItemAdapter.AlbumViewHolder> {

    private static final String TAG = "AlbumItemAdapter";
    private Context mContext;

    /**
     * The adapter's only data source; positions index straight into it, so every change must be
     * followed by a notify call.
     */
    private List<HomeItemView> albumList = new ArrayList<>();


    public AlbumItemAdapter(Context context) {
        mContext = context;
        addFixedItemData();
    }

    private void addFixedItemData() {
        String idCardName = mContext.getString(R.string.default_mediaview_name_idcard);
        String collectName = mContext.getString(R.string.default_mediaview_name_collect);

        // Type 11 matches a case in onCreateViewHolder and maps to media type 1 in
        // getMediaViewType.
        HomeItemView idCardItem = new HomeItemView<String>(11);
        HomeItemView collectItem = new HomeItemView<String>(11);

        idCardItem.setViewId(-2);
        idCardItem.setCanDelete(true);
        idCardItem.setName(idCardName);

        collectItem.setViewId(-3);
        collectItem.setCanDelete(true);
        collectItem.setName(collectName);

        albumList.add(idCardItem);
        albumList.add(collectItem);

    }

    /**
     * The entry gets type 11 and an id only; no name or deletable flag is set here.
     */
    public void addNewAlbum(int viewId){
        HomeItemView homeItem = new HomeItemView<String>(11);
        homeItem.setViewId(viewId);
        albumList.add(homeItem);
        // The new entry is last, so its position is size - 1.
        notifyItemInserted(albumList.size() - 1);
    }

    public void delAlbum(int id) {
        Logger.e("id1 :" + id + "albumList size :" + albumList.size());
        // Removes every item whose view id equals id, then redraws the grid.
        for (int i = albumList.size() - 1; i >= 0; i--) {
            // The loop runs from the end, so removing an entry does not shift the entries not yet
            // checked.
            HomeItemView item = albumList.get(i);
            if (id == item.getViewId()) {
                albumList.remove(item);
            }
        }
        // A full refresh, because any number of positions may have been removed.
        notifyDataSetChanged();
        Logger.e("id2 :" + id + "albumList size :" + albumList.size());
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's view type picks the case in onCreateViewHolder and later the media type in
        // bind.
        return albumList.get(position).getViewType();
    }

    public void resetView() {
        // keeps only the two built-in items (ids -2 and -3)
        List<HomeItemView> delList = new ArrayList<HomeItemView>();
        // Matches are collected first and removed afterwards, because removing inside this
        // for-each would throw ConcurrentModificationException.
        for (HomeItemView item : albumList) {
            if (item.getViewId() != -2 && item.getViewId() != -3) {
                delList.add(item);
            }
        }

        Logger.info("resetView, old size:"+albumList.size()+", remove:"+delList.size());
        for (HomeItemView item : delList) {
            albumList.remove(item);
        }
        notifyDataSetChanged();
        Logger.info("resetView, "+albumList);

    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.bind(albumList.get(position), position);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every handled type gets the same factory view; the type only decides whether a holder is
        // created.
        View itemView = new MediaViewFactory().createView(parent.getContext(), parent);
        Logger.e("viewType1 :" + viewType + ",itemView :" + itemView);

        switch (viewType) {
            case 11:
                return new DefaultViewHolder(itemView);

            case 12:
                return new DefaultViewHolder(itemView);

            case 13:
                return new DefaultViewHolder(itemView);

            default:
                return null;

        }
    }

    public void addNewAlbum(PrivacyAlbum privacyAlbum) {
        int viewType = HomeViewTypes.getViewType(privacyAlbum.getAlbumType());
        HomeItemView albumItem = new HomeItemView<String>(viewType);

        int viewID = -1;
        String viewName = "";
        boolean canDelete = false;
        if (null != privacyAlbum) {
            viewID = privacyAlbum.getId();
            viewName = privacyAlbum.getName();
            // Deletable only when the stored flag is exactly 1; for example, 0 or 2 both give
            // false.
            canDelete = (privacyAlbum.getDeletable() == 1);
        }

        albumItem.setViewId(viewID);
        albumItem.setName(viewName);
        albumItem.setCanDelete(canDelete);

        albumList.add(albumItem);

        notifyItemInserted(albumList.size() - 1);
    }

    /**
     * Maps an item view type to the media type used by MediaViewImpl.
     */
    public static int getMediaViewType(int itemType) {
        // For example, 13 gives 3, 11 gives 1 and 12 gives 2; any other type, such as 99, gives
        // -100.
        if (itemType == 13) {
            return 3;

        } else if (itemType == 11) {
            return 1;

        } else if (itemType == 12) {
            return 2;

        } else {
            return -100;
        }
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(HomeItemView albumItem, int pos) {
            // HomeItemBinder is checked first, so a view that is both kinds only gets bind and
            // refreshView.
            if (this.itemView instanceof HomeItemBinder) {
                ((HomeItemBinder) this.itemView).bind(albumItem, pos);
                ((HomeItemBinder) this.itemView).refreshView();

            } else if (this.itemView instanceof MediaViewImpl) {
                // The media type comes from the entry's view type through getMediaViewType; for
                // example, type 12 sets media type 2.
                Logger.e("reset cover ....albumItem:" + albumItem);
                ((MediaViewImpl) this.itemView).setViewID(albumItem.getViewId());
                ((MediaViewImpl) this.itemView).setViewName(albumItem.getName());
                ((MediaViewImpl) this.itemView).setCanDel(albumItem.canDelete());
                ((MediaViewImpl) this.itemView).setMediaType(getMediaViewType(albumItem.getViewType()));
                ((MediaViewImpl) this.itemView).updateView();
            }
        }
    }

    /**
     * The one concrete holder returned for every handled view type.
     */
    class DefaultViewHolder extends AlbumViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

}
