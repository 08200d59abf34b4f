/*
 * Shows PrivacyPhoto thumbnails in a RecyclerView grid, loading each by the photo's id through
 * ImageLoader. A selection badge on each thumbnail is driven by a SelectionToolbarHelper. Whole
 * rows take both clicks and long clicks and forward the position to the ItemClickListener, which
 * can then use getImageAt to find the photo. The owner calls setSelectionManager before rows bind,
 * since binding reads it without a null check.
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
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy Photo's Thumbnail List Adapter
 */
public class PrivacyPhotoAdapter extends RecyclerView.Adapter<PrivacyPhotoAdapter.ImageViewHolder> {

    private static final String TAG = "MainGridAdapter";
    /**
     * Starts empty, so getItemCount gives zero before setMediaData. setMediaData and release
     * replace the list by reference.
     */
    private List<PrivacyPhoto> mImages = new ArrayList<>();
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private SelectionToolbarHelper mSelectionManager;

    public PrivacyPhotoAdapter(Context context) {
        mContext = context;
    }

    public void setMediaData(List<PrivacyPhoto> mImages) {
        // No notify is sent; the caller refreshes the RecyclerView after swapping data.
        this.mImages = mImages;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ee, parent, false);
        return new ImageViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        PrivacyPhoto image = mImages.get(position);
        displayThumbnail(holder, image, position);
        displayChooseIcon(holder, position);
    }

    private void displayThumbnail(ImageViewHolder viewHolder, PrivacyPhoto image, int position) {
        // The photo's id, not a file path, is the image source handed to the loader.
        ImageLoader.loadImage(mContext, viewHolder.thumbnailImageView, image.getId(), 100);
    }

    private void displayChooseIcon(ImageViewHolder holder, int position) {
        // The badge shows only when selection mode is on and this position is selected. It is
        // hidden otherwise, so recycled holders reset correctly.
        if (mSelectionManager.isSelectionMode()) {
            if (mSelectionManager.isSelected(position)) {
                holder.chooseIconImageView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIconImageView.setVisibility(View.GONE);
            }
        } else {
            holder.chooseIconImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id reported for a row is the photo's own id, not its position.
        return mImages.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setSelectionManager(SelectionToolbarHelper selectionManager) {
        this.mSelectionManager = selectionManager;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnailImageView;
        ImageView chooseIconImageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            // Listeners sit on the whole row view, so a tap anywhere in the cell counts.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            thumbnailImageView = itemView.findViewById(R.id.i5);
            chooseIconImageView = itemView.findViewById(R.id.e9);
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
            // Returning true consumes the long press, so lifting the finger afterwards does not
            // also fire onClick.
            return true;
        }
    }

    public PrivacyPhoto getImageAt(int position) {
        // A missing or empty list yields null; a position past the end still throws from List.get.
        if (mImages == null || mImages.isEmpty()) {
            return null;
        }
        return mImages.get(position);
    }

    public void release() {
        mImages = null;
        mContext = null;
        mItemClickListener = null;
        mSelectionManager = null;
    }
}
