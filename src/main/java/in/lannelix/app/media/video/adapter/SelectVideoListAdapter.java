/*
 * Lets the user pick videos from a grid in which each cell shows a thumbnail, the formatted
 * duration and a mark that is visible when its video is in the selection. The selection is a
 * separate list of PrivacyVideo objects, so membership follows the object rather than the
 * position. addToSelected and removeFromSelected change only that list and do not notify, so
 * whoever calls them must refresh the affected cell; clearSelected refreshes every cell itself.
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
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.video.bean.PrivacyVideo;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoListAdapter extends RecyclerView.Adapter  {
    private Context mContext;
    private List<PrivacyVideo> mVideoDatas;
    /**
     * Holds the selected videos, matched by equals through contains and remove. It starts empty
     * and becomes null only after release().
     */
    private List<PrivacyVideo> mSelectVideos= new ArrayList<>();
    private ItemClickListener itemClickListener;

    public SelectVideoListAdapter(Context context) {
        mContext = context;
    }

    public void addToSelected(int position) {
        // Skips a video that is already present, so repeated taps never add a duplicate. Does
        // nothing once release() has nulled the list.
        if (mSelectVideos != null && !mSelectVideos.contains(mVideoDatas.get(position))) {
            mSelectVideos.add(mVideoDatas.get(position));
        }
    }

    public void clearSelected() {
        // Unlike adding and removing, this redraws every cell, so all marks disappear at once.
        mSelectVideos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mVideoDatas == null ? 0 : mVideoDatas.size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up on the next bind.
     */
    public List<PrivacyVideo> getSelectVideos() {return mSelectVideos;}

    public boolean isSelected(int position) {
        // With nothing selected it answers false without reading the data list. Otherwise it looks
        // up the video at this position in the selection.
        return mSelectVideos == null || mSelectVideos.isEmpty() ? false : mSelectVideos.contains(mVideoDatas.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectVideoViewHolder viewHolder = (SelectVideoViewHolder) holder;
        viewHolder.bind(mVideoDatas.get(position));
        // The mark is recomputed on every bind, so a recycled cell never carries the mark of an
        // earlier video.
        updateChooseState(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f0,parent,false);
        return new SelectVideoViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        SelectVideoViewHolder videoHolder = (SelectVideoViewHolder) holder;
        // Clears the thumbnail through ImageLoader when the holder is recycled, before it is
        // rebound to another video.
        ImageLoader.clear(videoHolder.thumb);
    }

    /**
     * Empties and drops the selection, then drops the data, the context and the listener;
     * afterwards getItemCount reports zero.
     */
    public void release() {
        if (mSelectVideos != null) {
            mSelectVideos.clear();
            mSelectVideos = null;
        }
        mVideoDatas = null;
        mContext = null;
        itemClickListener = null;
    }
    public void removeFromSelected(int position) {
        if (mSelectVideos != null && mSelectVideos.contains(mVideoDatas.get(position))) {
            // Removes by object, so the video leaves the selection wherever it sits in the
            // selection order.
            mSelectVideos.remove(mVideoDatas.get(position));
        }
    }


    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setVideoDatas(List<PrivacyVideo> datas) {
        this.mVideoDatas = datas;
    }


    private class SelectVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb, chooseIcon;
        TextView duration;
        public SelectVideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumb = itemView.findViewById(R.id.i3);
            duration = itemView.findViewById(R.id.i2);
            chooseIcon = itemView.findViewById(R.id.e9);
            setTheme();
        }

        private String getFormatTime(long millisecond) {
            return MediaUtils.formatDuration(millisecond);
        }

        private void setTheme() {
        }

        public void bind(PrivacyVideo video) {
            duration.setText(getFormatTime(video.getDuration()));
            // Uses each video's own thumbnail type.
            ImageLoader.loadThumbnail(mContext,thumb,video.getSourcePath(),video.getThumbType());
        }


        @Override
        public void onClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onRvItemClick(v, getLayoutPosition());
            }
        }
    }

    private void updateChooseState(SelectVideoViewHolder holder, int position) {
        if (isSelected(position)){
            holder.chooseIcon.setVisibility(View.VISIBLE);
        }else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }
}
