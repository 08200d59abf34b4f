/*
 * Lists PhotoAlbum entries as cards with a cover, a name and a photo count. Each card's cover is
 * the album's first photo, loaded by its id, so every album passed in must hold at least one
 * photo. Taps on the cover image go to the ItemClickListener by position, and getAlbumPhotoAt lets
 * the listener look up the album. release clears the stored list, which is the same list the
 * caller passed to setMediaData.
 */
package in.lannelix.app.media.Photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy Album Thumbnail's List Adapter
 */
public class PrivacyPhotoAlbumSetAdapter extends RecyclerView.Adapter {

    private static final String TAG = "MainGridAdapter";
    private List<PhotoAlbum> mAlbumData = new ArrayList<>();
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public PrivacyPhotoAlbumSetAdapter(Context context) {
        mContext = context;
    }

    public void setMediaData(List<PhotoAlbum> albumImageData) {
        // The list is kept by reference and no notify is sent; the caller refreshes the
        // RecyclerView.
        this.mAlbumData = albumImageData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ed, parent, false);
        return new AlbumSetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AlbumSetViewHolder)holder).bindAlbum(mAlbumData.get(position));
    }


    @Override
    public int getItemCount() {
        return mAlbumData == null ? 0 : mAlbumData.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public PhotoAlbum getAlbumPhotoAt(int position) {
        // A missing or empty list yields null; a position past the end still throws.
        if (mAlbumData == null || mAlbumData.isEmpty()) {
            return null;
        }
        return mAlbumData.get(position);
    }

    public void release() {
        mItemClickListener = null;
        if (mAlbumData != null) {
            // clear also empties the caller's list, since no copy is held.
            mAlbumData.clear();
            mAlbumData = null;
        }
        mContext = null;
    }

    private class AlbumSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnailImageView;
        private TextView titleTextView;
        private TextView countTextView;

        AlbumSetViewHolder(View itemView) {
            super(itemView);
            thumbnailImageView = itemView.findViewById(R.id.mk);
            // Only the cover image listens for taps; the title and count do not.
            thumbnailImageView.setOnClickListener(this);
            titleTextView = itemView.findViewById(R.id.ml);
            countTextView = itemView.findViewById(R.id.mj);
        }

        void bindAlbum(PhotoAlbum album) {
            titleTextView.setText(album.getName());
            titleTextView.setSelected(true);
            // The count is the size of the album's photo list at bind time.
            countTextView.setText(String.valueOf(album.getPhotos().size()));
            // The album cover is the first photo of the album
            ImageLoader.loadImage(mContext, thumbnailImageView, album.getPhotos().get(0).getId(), 100);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemClick(v, getLayoutPosition());
            }
        }
    }
}
