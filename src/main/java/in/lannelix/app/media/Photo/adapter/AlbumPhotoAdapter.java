/*
 * Shows a grid of photos from a list of path strings. Each thumbnail is drawn with ImageLoader and
 * gets a selection badge driven by a SelectionToolbarHelper. The owner must set that helper before
 * the first bind, because binding reads it without a null check. Taps on a thumbnail are forwarded
 * to the ItemClickListener with the tapped position. Setting new data does not notify the
 * RecyclerView, so the caller refreshes it. release drops the context, listener and helper but
 * keeps the photo list.
 */
package in.lannelix.app.media.Photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.SelectionToolbarHelper;
import in.lannelix.app.media.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoAdapter extends RecyclerView.Adapter<AlbumPhotoAdapter.AlbumPhotoViewHolder> {
    private Context mContext;
    /**
     * Null until setPhotoDatas is called; getItemCount treats null as zero rows.
     */
    private ArrayList<String> photoDatas;
    private ItemClickListener mItemClickListener;
    private SelectionToolbarHelper mSelectManager;

    public AlbumPhotoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public AlbumPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ee, parent, false);
        return new AlbumPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumPhotoViewHolder holder, int position) {
        ImageLoader.loadImage(mContext, holder.itemImage, photoDatas.get(position), R.drawable.i9);
        updateChooseState(holder, position);
    }

    /**
     * The badge is visible only when selection mode is on and this position is selected. Every
     * other case hides it, so a recycled holder never keeps an earlier row's badge.
     */
    private void updateChooseState(AlbumPhotoViewHolder holder, int position) {
        if (mSelectManager.isSelectionMode()) {
            if (mSelectManager.isSelected(position)) {
                holder.itemSelected.setVisibility(View.VISIBLE);
            } else {
                holder.itemSelected.setVisibility(View.GONE);
            }
        } else {
            holder.itemSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return photoDatas == null ? 0 : photoDatas.size();
    }

    public void setPhotoDatas(List<String> photoDatas) {
        // The list is kept by reference and cast, so the argument must be an ArrayList.
        this.photoDatas = (ArrayList<String>) photoDatas;
    }

    /**
     * Only a missing or empty list yields null; a position past the end still throws from
     * ArrayList.get.
     */
    public String getPhotoDataAt(int position) {
        if (photoDatas == null || photoDatas.isEmpty()) {
            return null;
        }
        return photoDatas.get(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setSelectManager(SelectionToolbarHelper selectManager) {
        this.mSelectManager = selectManager;
    }

    public void release() {
        mContext = null;
        mItemClickListener = null;
        mSelectManager = null;
    }

    public class AlbumPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itemImage;
        ImageView itemSelected;

        public AlbumPhotoViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.i5);
            itemSelected = itemView.findViewById(R.id.e9);
            // Only the image listens for taps, not the whole row. getLayoutPosition reports where
            // the row is drawn at the moment of the tap.
            itemImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemClick(view, getLayoutPosition());
            }
        }
    }
}
