/*
 * Shows Album folders to choose from. Each row has a cover loaded from the album's cover path, a
 * name and a count, coloured from the current theme. Taps and long presses on a row go to the
 * ItemClickListener with the row's position. getAlbumDatas hands back the stored list so the
 * listener can resolve the position. setAlbumDatas does not notify, so the caller refreshes the
 * view.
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
import in.lannelix.app.media.Photo.bean.Album;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Album (Folder) Selector's List Adapter
 */
public class SelectAlbumAdapter extends RecyclerView.Adapter<SelectAlbumAdapter.AlbumViewHolder> {
    /**
     * Null until setAlbumDatas; getItemCount treats null as empty.
     */
    private ArrayList<Album> mAlbumDatas;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public SelectAlbumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ec, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.bindAlbum(mAlbumDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mAlbumDatas == null ? 0 : mAlbumDatas.size();
    }

    public void setAlbumDatas(ArrayList<Album> albums) {
        mAlbumDatas = albums;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public ArrayList<Album> getAlbumDatas() {
        // Returns the stored list itself, not a copy, so changes made through it show on the next
        // bind.
        return this.mAlbumDatas;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnailImageView;
        TextView nameTextView;
        TextView countTextView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnailImageView = itemView.findViewById(R.id.ci);
            nameTextView = itemView.findViewById(R.id.cm);
            countTextView = itemView.findViewById(R.id.ch);
            // Theme colours are read once when a holder is created, so a later theme change
            // reaches only holders created afterwards.
            setTheme();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void setTheme() {
            ThemeItem theme = ThemeManager.getCurrentTheme(mContext);
            nameTextView.setTextColor(theme.getTitleTextColor());
            countTextView.setTextColor(theme.getItemTextColor());
        }

        public void bindAlbum(Album album) {
            ImageLoader.loadImage(mContext, thumbnailImageView, album.getCoverPath(), 0);
            nameTextView.setText(album.getName());
            // The count shown comes from the Album's own getCount, not from any list this adapter
            // holds.
            countTextView.setText(String.valueOf(album.getCount()));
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
            // Returning false leaves the long press unconsumed, so the framework can also deliver
            // onClick when the finger lifts. The listener may then get both calls for one press.
            return false;
        }
    }

    public void release() {
        if (mAlbumDatas != null) {
            // The list is the one passed to setAlbumDatas, so clearing it also empties it for the
            // caller and for anyone holding it from getAlbumDatas.
            mAlbumDatas.clear();
            mAlbumDatas = null;
        }
        mItemClickListener = null;
    }
}
