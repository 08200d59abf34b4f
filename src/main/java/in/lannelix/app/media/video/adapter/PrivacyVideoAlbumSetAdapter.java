/*
 * Shows one cell per VideoAlbum with the album name, its video count and a cover thumbnail taken
 * from the album's first video. Data and the click listener come in through setters. Only the
 * cover image reacts to clicks, reporting the layout position through ItemClickListener, and the
 * caller resolves that position with getAlbumVideoAt.
 */
package in.lannelix.app.media.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.video.bean.VideoAlbum;

import java.util.ArrayList;
import java.util.List;

public class PrivacyVideoAlbumSetAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MainGridAdapter";
    private List<VideoAlbum> mAlbumVideos = new ArrayList<>();
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public PrivacyVideoAlbumSetAdapter(Context context) {
        mContext = context;
    }

    private int createCoverColor(Bitmap cover) {
        Palette.Builder builder = Palette.from(cover).maximumColorCount(8);
        Palette palette = builder.generate();

        int defaultValue = Color.BLUE;
        int darkMutedColor = palette.getDarkMutedColor(defaultValue);
        return palette.getVibrantColor(darkMutedColor);
    }

    public VideoAlbum getAlbumVideoAt(int position) {
        // Returns null for a null or empty list; otherwise the position indexes the list directly.
        return mAlbumVideos == null || mAlbumVideos.isEmpty() ? null : mAlbumVideos.get(position);
    }

    @Override
    public int getItemCount() {
        return mAlbumVideos == null ? 0 : mAlbumVideos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumSetViewHolder viewHolder = (AlbumSetViewHolder) holder;
        viewHolder.bindAlbum(mAlbumVideos.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the parent's context, so creating cells does not depend on the stored
        // mContext, though binding does.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ed, parent, false);
        return new AlbumSetViewHolder(view);
    }

    /**
     * Clears the list before dropping it. Because setMediaData keeps the caller's reference, this
     * also empties the caller's album list.
     */
    public void release() {
        mItemClickListener = null;
        if (mAlbumVideos != null) {
            mAlbumVideos.clear();
            mAlbumVideos = null;
        }
        mContext = null;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setMediaData(List<VideoAlbum> videoAlbums) {
        // Makes no copy and does not notify: the caller's list becomes the live data, and the
        // caller must refresh the view.
        this.mAlbumVideos = videoAlbums;
    }

    private class AlbumSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView cover;
        private TextView title;
        private TextView count;

        public AlbumSetViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.mk);
            // The listener sits on the cover only, so taps on the title or the count report
            // nothing.
            cover.setOnClickListener(this);
            title = itemView.findViewById(R.id.ml);
            // A selected TextView can run a marquee without having focus, which lets long album
            // names scroll when marquee ellipsizing is set.
            title.setSelected(true);
            count = itemView.findViewById(R.id.mj);
        }

        public void bindAlbum(VideoAlbum album) {
            title.setText(album.getName());
            // The count is the size of the album's video list; for example, an album holding 12
            // videos shows "12".
            count.setText(String.valueOf(album.getVideos().size()));
            // The cover always comes from the first video, with the fixed type 101, so every bound
            // album must hold at least one video.
            ImageLoader.loadThumbnail(mContext, cover, album.getVideos().get(0).getSourcePath(), 101);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemClick(v, getLayoutPosition());
            }

        }
    }
}
