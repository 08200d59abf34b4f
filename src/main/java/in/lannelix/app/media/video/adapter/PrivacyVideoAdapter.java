/*
 * Grid adapter for PrivacyVideo items whose cells show only a thumbnail, the formatted duration
 * and a selection mark. The item list, the selection helper and the click listener are injected by
 * setters, and the holders read them through the enclosing adapter. release() nulls every
 * reference, so the adapter no longer holds the context or the data.
 */
package in.lannelix.app.media.video.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class PrivacyVideoAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MainGridAdapter";
    /**
     * Starts as an empty list, so the grid has zero cells until setMediaData supplies data. After
     * release() it is null, which getItemCount also reports as zero.
     */
    private List<PrivacyVideo> mMedias = new ArrayList<>();
    private Context mContext;
    private SelectionToolbarHelper mSelectionManager;
    private ItemClickListener mItemClickListener;

    public PrivacyVideoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mMedias == null ? 0 : mMedias.size();
    }

    public PrivacyVideo getMediaAt(int position) {
        return mMedias == null || mMedias.isEmpty() ? null : mMedias.get(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder, and the
        // raw-typed adapter cannot check this itself.
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        holder.updataVideo(mMedias.get(position));
        holder.updateChooseIconState(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the stored adapter context rather than the parent's, so cells can be
        // created only before release().
        View view = LayoutInflater.from(mContext).inflate(R.layout.f0, parent, false);
        return new VideoViewHolder(view);
    }


    /**
     * Drops the context, helper, listener and list reference without touching the list contents,
     * so the caller's list stays intact. Call this only once the grid will no longer create or
     * bind cells, since both read these fields.
     */
    public void release() {
        mContext = null;
        mSelectionManager = null;
        mItemClickListener = null;
        mMedias = null;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Stores the caller's list by reference and does not notify; the caller must trigger the
     * refresh.
     */
    public void setMediaData(List<PrivacyVideo> mMedias) {
        this.mMedias = mMedias;
    }

    public void setSelectionManager(SelectionToolbarHelper manager) {
        mSelectionManager = manager;
    }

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
            // Only the duration text is themed, once per holder at creation.
            setTheme();
        }

        @Override
        public void onClick(View v) {
            if(mItemClickListener != null ) {
                mItemClickListener.onRvItemClick(v,getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(mItemClickListener != null ) {
                mItemClickListener.onRvItemLongClick(v,getLayoutPosition());
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        }

        private void displayThumb(PrivacyVideo media, ImageView icon) {
            // Always passes the fixed thumbnail type 101, whatever the video's own type.
            ImageLoader.loadThumbnail(mContext, icon, media.getSourcePath(), 101);
        }

        private void setTheme() {
            ThemeItem themeItem = ThemeManager.getCurrentTheme(mContext);
            mDurationView.setTextColor(themeItem.getItemTextColor());
        }

        public void updataVideo(PrivacyVideo media) {
            displayThumb(media, mIcon);
            mDurationView.setText(MediaUtils.formatDuration(media.getDuration()));
        }

        public void  updateChooseIconState(int position){
            // Needs setSelectionManager before binding. The mark is VISIBLE only in selection mode
            // for a selected position, and GONE otherwise so that recycled cells reset.
            if (mSelectionManager.isSelectionMode() && mSelectionManager.isSelected(position)){
                mChooseIcon.setVisibility(View.VISIBLE);
            }else {
                mChooseIcon.setVisibility(View.GONE);
            }
        }
    }

}
