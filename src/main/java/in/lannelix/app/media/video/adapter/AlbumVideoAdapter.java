/*
 * Binds a list of PrivacyVideo items into RecyclerView rows that show a title, a formatted file
 * size, a formatted duration, a thumbnail and a selection mark. The list, the click listener and
 * the SelectionToolbarHelper are all injected through setters and held by reference.
 * onBindViewHolder fills each row from the list and then asks the helper whether that position is
 * selected. Clicks and long clicks go back out through ItemClickListener with the holder's layout
 * position, and the caller maps that position to a video with getVideoDataAt.
 */
package in.lannelix.app.media.video.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.SelectionToolbarHelper;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;

import java.util.List;

public class AlbumVideoAdapter extends RecyclerView.Adapter<AlbumVideoAdapter.VideoViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied. setVideoDatas does not notify, so the caller must call a
     * notify method after swapping or changing the list. A null list means zero rows.
     */
    private List<PrivacyVideo> mVideoDatas;
    private ItemClickListener mItemClickListener;
    private SelectionToolbarHelper mSelectManager;

    public AlbumVideoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mVideoDatas == null ? 0 : mVideoDatas.size();
    }

    public PrivacyVideo getVideoDataAt(int position) {
        // Returns null for a null or empty list; otherwise the position indexes the list directly.
        return mVideoDatas == null || mVideoDatas.isEmpty() ? null : mVideoDatas.get(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setSelectManager(SelectionToolbarHelper manager) {
        mSelectManager = manager;
    }

    public void setVideoDatas(List<PrivacyVideo> videoDatas) {
        mVideoDatas = videoDatas;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Fills the content first, then the selection mark, both from the same adapter position.
        // updateChooseIconState dereferences the selection helper, so setSelectManager must run
        // before the first bind.
        holder.updataVideo(mVideoDatas.get(position));
        holder.updateChooseIconState(position);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ez, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView mIcon;
        TextView mTitleView;
        TextView mFileSizeView;
        TextView mDurationView;
        ImageView mChooseIcon;


        VideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mIcon = itemView.findViewById(R.id.i3);
            mTitleView = itemView.findViewById(R.id.i8);
            mFileSizeView = itemView.findViewById(R.id.i0);
            mDurationView =  itemView.findViewById(R.id.i2);
            mChooseIcon = itemView.findViewById(R.id.e9);
            // Theme colours are applied once, when the holder is created, and not on each bind, so
            // a theme change reaches only holders created afterwards.
            setTheme();
        }


        private void setTheme() {
            ThemeItem themeItem = ThemeManager.getCurrentTheme(mContext);
            mTitleView.setTextColor(themeItem.getTitleTextColor());
            mFileSizeView.setTextColor(themeItem.getItemTextColor());
            mDurationView.setTextColor(themeItem.getItemTextColor());
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition is the position as currently laid out, which can differ from
                // the adapter's data while updates are pending.
                mItemClickListener.onRvItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
               mItemClickListener.onRvItemLongClick(view, getLayoutPosition());
            }
            // Returns true whether or not a listener is set, so the long press is always consumed
            // and no ordinary click follows it.
            return true;
        }

        public void updataVideo(PrivacyVideo video) {
            mTitleView.setText(video.getTitle());
            String fileSize = Formatter.formatFileSize(mContext, video.getSize());
            mFileSizeView.setText(fileSize);
            mDurationView.setText(MediaUtils.formatDuration(video.getDuration()));
            // Passes the video's own thumbnail type rather than a fixed one.
            ImageLoader.loadThumbnail(mContext, mIcon, video.getSourcePath(), video.getThumbType());
        }

        public void updateChooseIconState(int position){
            // The mark is shown only when selection mode is on and this position is selected.
            // Otherwise it is set to GONE, so a recycled row never keeps a stale mark.
            if (mSelectManager.isSelectionMode() && mSelectManager.isSelected(position)) {
                mChooseIcon.setVisibility(View.VISIBLE);
            } else {
                   mChooseIcon.setVisibility(View.GONE);
            }
        }
    }
}
