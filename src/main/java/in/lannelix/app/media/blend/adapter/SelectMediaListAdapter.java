/*
 * Lists gallery media for picking, giving each item a photo row or a video row according to its
 * media type and marking picked items with a choose icon. The selection is kept as a list of
 * PrivacyMedia objects rather than positions, so PrivacyMedia's equals decides membership. The
 * caller sets data with setMediaData, toggles selection from its click callback with addToSelected
 * and removeFromSelected, and then redraws. release() drops the data, the selection, the listener
 * and the context; after that the selection methods do nothing and getSelectImgs returns null.
 */
package in.lannelix.app.media.blend.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    /**
     * The data list is held by reference, so changes the caller makes to it show up at the next
     * bind.
     */
    private List<PrivacyMedia> imgUris;
    /**
     * Picked items, in the order they were added; getSelectImgs returns this same list, so callers
     * see later changes.
     */
    private List<PrivacyMedia> selectImgs = new ArrayList<>();

    public SelectMediaListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoHolder) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            ImageLoader.loadImage(mContext,photoHolder.thumbnail, imgUris.get(position).getSourcePath() , R.drawable.i9);
            // The choose icon is recomputed on every bind because holders are recycled and may
            // still show the previous item's state.
            photoHolder.updateChooseState(isSelected(position));
        }
        else if (holder instanceof SelectVideoHolder){
            SelectVideoHolder selectVideoHolder = (SelectVideoHolder) holder;
            selectVideoHolder.updateItem(imgUris.get(position));
            selectVideoHolder.updateChooseState(isSelected(position));
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        ImageView chooseIcon;

        public PhotoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.i5);
            chooseIcon = itemView.findViewById(R.id.e9);
            // Photo rows listen on the thumbnail view, while video rows listen on the whole item
            // view.
            thumbnail.setOnClickListener(this);
            thumbnail.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemLongClick(view, getLayoutPosition());
            }
            // Returning false leaves the long press unconsumed, so a normal click may follow it.
            return false;
        }

        public void updateChooseState(boolean selected) {
            if (selected) {
                chooseIcon.setVisibility(View.VISIBLE);
            }
            else {
                chooseIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return imgUris == null ? 0 : imgUris.size();
    }

    public void addToSelected(int position) {
        // The isSelected check keeps the same item from being added twice.
        if (selectImgs != null && !isSelected(position)) {
            selectImgs.add(imgUris.get(position));
        }
    }

    public void clearSelected() {
        if (selectImgs != null) {
            selectImgs.clear();
        }
    }

    public List<PrivacyMedia> getSelectImgs() {
        return selectImgs;
    }

    public boolean isSelected(int position) {
        if (selectImgs != null) {
            // contains walks the whole selection, so each check takes time linear in the number of
            // picked items; the isEmpty test only short-cuts the empty case.
            return !selectImgs.isEmpty() && selectImgs.contains(imgUris.get(position));
        }

        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // 100 is the photo media type; everything else is shown as video
        if (viewType == 100) {
            View itemView = layoutInflater.inflate(R.layout.ee, parent, false);
            return new PhotoHolder(itemView);
        }

        View itemView = layoutInflater.inflate(R.layout.f0, parent, false);
        return new SelectVideoHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's media type doubles as the view type, which onCreateViewHolder maps to a
        // layout.
        return imgUris.get(position).getMediaType();
    }

    public void release() {
        if (selectImgs != null) {
            selectImgs.clear();
            selectImgs = null;
        }
        imgUris = null;
        mItemClickListener = null;
        mContext = null;
    }

    public void removeFromSelected(int position) {
        if (selectImgs != null && isSelected(position)) {
            // remove(Object) drops the first element equal to the item; because addToSelected
            // never adds duplicates, that is the only one.
            selectImgs.remove(imgUris.get(position));
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setMediaData(List<PrivacyMedia> imgUris) {
        // Only the reference is stored; the caller must notify the adapter so rows are rebuilt,
        // and picks made on earlier data stay until clearSelected.
        this.imgUris = imgUris;
    }


    public class SelectVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mIcon;
        TextView mDurationView;
        ImageView mChooseIcon;

        public SelectVideoHolder(View itemView) {
            super(itemView);
            // Unlike photo rows, the whole item view takes clicks here, and there is no long-click
            // handler.
            itemView.setOnClickListener(this);
            mIcon = itemView.findViewById(R.id.i3);
            mDurationView = itemView.findViewById(R.id.i2);
            mChooseIcon = itemView.findViewById(R.id.e9);
            setTheme();
        }

        private void setTheme() {
        }

        private String getFormatFileSize(long size) {
            return Formatter.formatFileSize(mContext, size);
        }

        private String getFormatTime(long time) {
            return MediaUtils.formatDuration(time);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemClick(view, getLayoutPosition());
            }
        }

        public void updateChooseState(boolean selected) {
            if (selected) {
                mChooseIcon.setVisibility(View.VISIBLE);
            }
            else {
                mChooseIcon.setVisibility(View.GONE);
            }
        }

        public void updateItem(PrivacyMedia bean) {
            // The duration comes from getDurations, which the repository fills from MediaStore's
            // DURATION column for videos.
            mDurationView.setText(getFormatTime(bean.getDurations()));
            ImageLoader.loadThumbnail(mContext,mIcon, bean.getSourcePath(), 101);
        }

    }
}
