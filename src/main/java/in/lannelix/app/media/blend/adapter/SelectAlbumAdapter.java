/*
 * Feeds a RecyclerView with one row per album, each showing a cover image, a name and an item
 * count, with the title and count colors taken from the current theme. The caller hands over the
 * list with setAlbumDatas and must notify the adapter itself, since nothing here does. Clicks and
 * long clicks go to the single ItemClickListener, along with the row's layout position. release()
 * empties and drops the list, stops the Glide manager and drops the listener, after which the
 * adapter reports no rows.
 */
package in.lannelix.app.media.blend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.bean.Album;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;

import java.util.ArrayList;

public class SelectAlbumAdapter extends RecyclerView.Adapter<SelectAlbumAdapter.AlbumHolder> {
    private RequestManager mGlideManager;
    private Context mContext;
    private ArrayList<Album> mAlbumDatas;
    private ItemClickListener mItemClickListener;


    public SelectAlbumAdapter(Context context) {
        mGlideManager = Glide.with(context);
        mContext = context;
    }

    /**
     * Same list that was passed to setAlbumDatas; null before that and after release().
     */
    public ArrayList<Album> getAlbumDatas() {
        return mAlbumDatas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder while no
        // data is set.
        return mAlbumDatas == null ? 0 : mAlbumDatas.size();
    }


    public void release() {
        if (mAlbumDatas != null) {
            // clear() empties the same list object the caller passed in, not a copy, so the
            // caller's list is emptied too.
            mAlbumDatas.clear();
            mAlbumDatas = null;
        }
        if (mGlideManager != null) {
            // onStop() pauses this manager's in-flight Glide requests before the reference is
            // dropped.
            mGlideManager.onStop();
            mGlideManager = null;
        }
        mItemClickListener = null;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setAlbumDatas(ArrayList<Album> albumDatas) {
        // Only the reference is stored; the caller must call notifyDataSetChanged or a similar
        // method for the RecyclerView to redraw.
        mAlbumDatas = albumDatas;
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        holder.bindAlbum(mAlbumDatas.get(position));
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.ec, parent, false);
        return new AlbumHolder(itemView);
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleView;
        TextView countView;
        ImageView thumbnail;

        public AlbumHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ci);
            titleView = itemView.findViewById(R.id.cm);
            countView = itemView.findViewById(R.id.ch);
            // The theme is read once per holder, so a theme change reaches only holders created
            // afterwards.
            setTheme();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void setTheme() {
            ThemeItem themeItem = ThemeManager.getCurrentTheme(mContext);
            titleView.setTextColor(themeItem.getTitleTextColor());
            countView.setTextColor(themeItem.getItemTextColor());
        }

        public void bindAlbum(Album album) {
            ImageLoader.loadImage(mContext,thumbnail, album.getCoverPath(), 0);
            titleView.setText(album.getName());
            countView.setText(String.valueOf(album.getCount()));
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the position as last laid out, which can differ from the
                // adapter position while updates are pending.
                mItemClickListener.onRvItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onRvItemLongClick(view, getLayoutPosition());
            }
            // Returning false leaves the long press unconsumed, so the platform may still deliver
            // the ordinary click, and the listener can get onRvItemLongClick followed by
            // onRvItemClick.
            return false;
        }
    }
}
