package in.lannelix.app.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.app.home.msg.HomeMsgManager;
import in.lannelix.app.media.Photo.bean.PrivacyAlbum;

import com.alsatec.tools.home.HomeMsgHandler;
import com.alsatec.tools.home.item.HomeItemBinder;
import com.alsatec.tools.home.item.HomeItemHolder;
import com.alsatec.tools.home.item.HomeItemView;
import com.alsatec.tools.home.msg.HomeMsgHolder;
import com.alsatec.tools.home.msg.HomeMsgLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the home list: the home message (when there is one) on top, then the photo and
 * video tiles (type 5) and the album grid (type 11). Each card's view comes from the handler or
 * message provider registered in HomeMsgManager for its type.
 */
public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemHolder>
        implements HomeMsgLayout.Callback {

    public static final int TYPE_MEDIA = 5;
    public static final int TYPE_ALBUM = 11;

    private List<HomeItemView> items = new ArrayList<>();
    private HomeItemView<Object> mediaItem = new HomeItemView<>(TYPE_MEDIA);
    private HomeItemView<List<PrivacyAlbum>> albumItem = new HomeItemView<>(TYPE_ALBUM);
    private HomeItemView<HomeMsgHolder> msgItem;

    /**
     * @param fragmentManager the home fragment's child fragment manager; no card shows a dialog of
     *                        its own yet
     */
    public HomeItemAdapter(FragmentManager fragmentManager) {
        items.add(mediaItem);
        items.add(albumItem);
    }

    /**
     * Hands the albums to the album grid. The grid takes them at its next bind and from then on
     * keeps its albums itself (AlbumLayout.addAlbum/removeAlbum), so a later bind does not bring
     * back an old list.
     */
    public void addFixedItemData(List<PrivacyAlbum> albums) {
        albumItem.setData(albums);
        notifyItemChanged(items.indexOf(albumItem));
    }

    /**
     * Drops albums not yet handed to the grid, when the grid is filled directly.
     */
    public void cleanAlbumData() {
        albumItem.setData(null);
    }

    /**
     * Redraws the tiles and the album grid after the vault changed. The payload keeps the grid's
     * own view (a plain change would bind a new one, without the albums it keeps).
     */
    public void updateMediaItem() {
        notifyItemChanged(items.indexOf(mediaItem));
        notifyItemChanged(items.indexOf(albumItem), albumItem);
    }

    /**
     * The lock list has no card of its own on home, so all cards are redrawn.
     */
    public void updateAppLockItem() {
        notifyDataSetChanged();
    }

    /**
     * The earn-app card is an ad; ads show nothing here.
     */
    public void showEarnAppView() {
    }

    /**
     * Shows the message card on top, in place of any message shown before.
     */
    public void addHomeMsg(HomeMsgHolder msgHolder) {
        HomeItemView<HomeMsgHolder> item = new HomeItemView<>(msgHolder.getMsgType());
        item.setData(msgHolder);
        if (msgItem != null) {
            items.set(0, item);
            msgItem = item;
            notifyItemChanged(0);
        } else {
            items.add(0, item);
            msgItem = item;
            notifyItemInserted(0);
        }
    }

    public void removeHomeMsg() {
        if (msgItem != null) {
            int position = items.indexOf(msgItem);
            items.remove(position);
            msgItem = null;
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public HomeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeMsgHandler handler = HomeMsgManager.getHandler(viewType);
        if (handler == null) {
            handler = HomeMsgManager.getProvider(viewType);
        }
        return new HomeItemHolder(handler.createView(parent.getContext(), parent));
    }

    @Override
    public void onBindViewHolder(HomeItemHolder holder, int position) {
        HomeItemView item = items.get(position);
        View view = holder.itemView;
        if (view instanceof HomeMsgLayout) {
            ((HomeMsgLayout) view).setItem(holder);
            ((HomeMsgLayout) view).setHelper(this);
        }
        if (view instanceof HomeItemBinder) {
            ((HomeItemBinder) view).bind(item, position);
            ((HomeItemBinder) view).refreshView();
        }
        if (item == albumItem) {
            albumItem.setData(null);
        }
    }

    @Override
    public void openHomeMsg(Context context, HomeMsgHolder msgHolder) {
        HomeMsgManager.markOpened(context, msgHolder);
    }

    @Override
    public void ignoreHomeMsg(Context context, HomeMsgHolder msgHolder) {
        HomeMsgManager.markIgnored(context, msgHolder);
    }

    @Override
    public void requreRemoveItem(HomeItemHolder itemHolder, int position) {
        removeHomeMsg();
    }

    /**
     * Keeps the given space around the cards: on both sides, above each card and below the last.
     */
    public static class HomeDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public HomeDecoration(int spacePx) {
            space = spacePx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.bottom = space;
            }
        }
    }
}
