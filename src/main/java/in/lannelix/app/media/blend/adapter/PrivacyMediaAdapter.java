/*
 * RecyclerView adapter for a grid of stored media, binding each item to an image cell or a video
 * cell chosen by its media type. getItemViewType returns the raw media type, onCreateViewHolder
 * picks the layout from it, and onBindViewHolder fills in the thumbnail, the duration and the
 * selection badge. Selection state comes from a shared SelectionToolbarHelper. Taps and long
 * presses are forwarded with the layout position to an ItemClickListener. setMediaData and
 * setSelectionManager must be called before binding, and setMediaData does not notify the adapter,
 * so callers refresh it themselves.
 */
package in.lannelix.app.media.blend.adapter;

import app.debug.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.SelectionToolbarHelper;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PrivacyMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MainGridAdapter";
    /**
     * Replaced by reference in setMediaData and set to null by release. getItemCount reads its
     * size directly, so a list must be set whenever the RecyclerView asks for items.
     */
    private List<PrivacyMedia> mImages = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    private SelectionToolbarHelper mSelectionManager;
    /**
     * Used for image loading and for the theme lookup in the video holders.
     */
    private Context mContext;

    public PrivacyMediaAdapter(Context context) {
        mContext = context;
    }

    /**
     * The badge shows only when selection mode is on and this position is selected. Every other
     * case sets GONE, which also clears a badge left over on a recycled cell.
     */
    private void displayChooseIcon(ImageViewHolder viewHoder, int position) {
        if (mSelectionManager.isSelectionMode() && mSelectionManager.isSelected(position)) {
            //设置选中状态显示
            viewHoder.chooseIconImageView.setVisibility(View.VISIBLE);
        } else {
            //设置未选中状态隐藏
            viewHoder.chooseIconImageView.setVisibility(View.GONE);
        }
    }

    private void displayThumbnail(ImageViewHolder viewHoder, PrivacyMedia privacyMedia, int position) {
        // Loads by the item's database id, not by its path. The position argument is not used.
        ImageLoader.loadImage(mContext, viewHoder.thumbnailImageView, privacyMedia.getId(), 102);
    }

    public PrivacyMedia getImageAt(int position) {
        // A null or empty list returns null instead of throwing. A position past the end of a
        // non-empty list still goes to List.get.
        if (mImages == null || mImages.isEmpty()) {
            return null;
        }
        return mImages.get(position);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    @Override
    public long getItemId(int position) {
        return mImages.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw media type doubles as the view type, so onCreateViewHolder receives the same
        // number to branch on.
        return mImages.get(position).getMediaType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.verbose("onBindViewHolder, holder:" + holder);
        // Holders are told apart by class rather than by view type. Both branches read the item at
        // this position from mImages.
        if ((holder instanceof ImageViewHolder)) {
            PrivacyMedia image = mImages.get(position);
            ImageViewHolder viewHoder = (ImageViewHolder) holder;

            displayThumbnail(viewHoder, image, position);
            displayChooseIcon(viewHoder, position);
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            videoViewHolder.updataVideo(mImages.get(position));
            videoViewHolder.updateChooseIconState(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only 100 gets the image cell. Any other type, known or not, gets the video cell with its
        // duration label.
        if (viewType == 100) {
            View view = inflater.inflate(R.layout.ee, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.f0, parent, false);
            return new VideoViewHolder(view);
        }
    }

    public void release() {
        // After this the adapter must not be asked for items or bindings again, since
        // getItemCount, the bind methods and the holders read these fields.
        mImages = null;
        mContext = null;
        mItemClickListener = null;
        mSelectionManager = null;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setMediaData(List<PrivacyMedia> images) {
        mImages = images;
    }

    public void setSelectionManager(SelectionToolbarHelper selectionManager) {
        mSelectionManager = selectionManager;
    }

    /**
     * Photo cell. Clicks and long presses report getLayoutPosition, the position as currently laid
     * out, to the adapter's shared listener.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnailImageView;
        ImageView chooseIconImageView;

        ImageViewHolder(View itemView) {
            super(itemView);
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
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }

    /**
     * Video cell with a thumbnail, a duration label and a selection badge. The label colour is set
     * once from the current theme when the holder is created, so a recycled holder keeps the theme
     * it was built with.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView mIcon;
        TextView mDurationView;
        ImageView mChooseIcon;

        VideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mIcon = itemView.findViewById(R.id.i3);
            mDurationView = itemView.findViewById(R.id.i2);
            mChooseIcon = itemView.findViewById(R.id.e9);

            setTheme();
        }

        private void displayThumb(PrivacyMedia privacyMedia, ImageView iconView) {
            ImageLoader.loadImage(mContext, iconView, privacyMedia.getId(), 102);
        }

        private void setTheme() {
            ThemeItem theme = ThemeManager.getCurrentTheme(mContext);
            mDurationView.setTextColor(theme.getItemTextColor());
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
            return true;
        }

        public void updataVideo(PrivacyMedia media) {
            displayThumb(media, mIcon);
            // The duration is taken with longValue, so an item whose duration is null throws here.
            // The number is formatted by MediaUtils for the label.
            mDurationView.setText(MediaUtils.formatDuration(media.getDurations().longValue()));
        }

        public void updateChooseIconState(int position) {
            // Same rule as displayChooseIcon uses for the image cells.
            if (mSelectionManager.isSelectionMode() && mSelectionManager.isSelected(position)) {
                //设置选中状态显示
                mChooseIcon.setVisibility(View.VISIBLE);
            } else {
                //设置未选中状态隐藏
                mChooseIcon.setVisibility(View.GONE);
            }
        }

    }

}
