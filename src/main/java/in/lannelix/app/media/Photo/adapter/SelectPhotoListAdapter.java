/*
 * Shows a selectable photo grid from a list of URI strings and keeps the chosen ones in
 * selectImgs. Selection is stored by URI, not by position: addToSelected, removeFromSelected and
 * isSelected each map a position to its URI through imgUris, and binding shows the badge from
 * that. None of these calls notify the RecyclerView, so the caller rebinds changed rows. Taps and
 * long presses on a thumbnail go to the ItemClickListener with the position.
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
import in.lannelix.app.media.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable Photo List Adapter
 */

public class SelectPhotoListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    /**
     * Holds URIs, so positions with equal URIs share one selection state. With imgUris [a, b, a],
     * selecting position 0 also marks position 2.
     */
    private List<String> selectImgs = new ArrayList<String>();
    private List<String> imgUris;

    public SelectPhotoListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ee, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        ImageLoader.loadImage(mContext, photoViewHolder.thumbnailImageView, imgUris.get(position), R.drawable.i9);
        updateChooseState(photoViewHolder, position);
    }

    private void updateChooseState(PhotoViewHolder holder, int position) {
        // The badge depends only on this adapter's own selection list; there is no separate
        // selection-mode check.
        if (isSelected(position)) {
            holder.chooseIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIconImageView.setVisibility(View.GONE);
        }
    }

    public void setMediaData(List<String> photoDatas) {
        imgUris = photoDatas;
    }

    public void clearSelected() {
        if (selectImgs != null) {
            selectImgs.clear();
        }
    }

    public void addToSelected(int position) {
        // The isSelected check keeps each URI in the list at most once.
        if (selectImgs != null && !isSelected(position)) {
            selectImgs.add(imgUris.get(position));
        }
    }

    public void removeFromSelected(int position) {
        if (selectImgs != null && isSelected(position)) {
            // List.remove(Object) removes the first entry equal to this URI.
            selectImgs.remove(imgUris.get(position));
        }
    }

    public boolean isSelected(int position) {
        // The empty check skips the imgUris lookup when nothing is selected. A null list after
        // release also reads as not selected.
        if (selectImgs == null || selectImgs.isEmpty()) {
            return false;
        }
        return selectImgs.contains(imgUris.get(position));
    }

    public List<String> getSelectImgs() {
        // Returns the live list, not a copy; clearSelected and release empty it in place.
        return this.selectImgs;
    }

    @Override
    public int getItemCount() {
        return imgUris == null ? 0 : imgUris.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnailImageView;
        ImageView chooseIconImageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnailImageView = itemView.findViewById(R.id.i5);
            chooseIconImageView = itemView.findViewById(R.id.e9);
            thumbnailImageView.setOnClickListener(this);
            thumbnailImageView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemLongClick(v, getLayoutPosition());
            }
            // Returning false leaves the long press unconsumed, so a click can follow when the
            // finger lifts.
            return false;
        }
    }

    public void release() {
        if (selectImgs != null) {
            selectImgs.clear();
            // After this, the null checks make clearSelected, addToSelected and removeFromSelected
            // do nothing, and make isSelected return false.
            selectImgs = null;
        }
        imgUris = null;
        mItemClickListener = null;
        mContext = null;
    }
}
