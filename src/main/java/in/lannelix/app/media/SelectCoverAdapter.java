/*
 * Shows cover images and reports which one was tapped. The owner sets the data and the click
 * listener. Each row's ImageView is filled by ImageLoader, and String entries are first turned
 * into drawable resource ids. release drops the data and the listener, after which the adapter
 * reports zero items.
 */
package in.lannelix.app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.listener.ItemClickListener;

import java.util.ArrayList;

public class SelectCoverAdapter extends RecyclerView.Adapter<SelectCoverAdapter.CoverViewHolder> {

    private ItemClickListener mItemClickListener;
    /**
     * Held by reference, not copied, and null until setCoverData; getItemCount treats null as
     * empty.
     */
    private ArrayList<Object> mCoverData;
    private Context mContext;

    public SelectCoverAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SelectCoverAdapter.CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.ek, parent, false);
        return new CoverViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, int position) {
        // String entries are drawable resource names, anything else is loaded directly
        if (mCoverData.get(position) instanceof String) {
            // getIdentifier returns 0 when no drawable has that name, and that 0 is then passed on
            // to the loader.
            int resId = mContext.getResources().getIdentifier(String.valueOf(mCoverData.get(position)),
                    "drawable", mContext.getPackageName());
            holder.bindCover(resId);
        } else {
            holder.bindCover(mCoverData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mCoverData == null ? 0 : mCoverData.size();
    }

    /**
     * Clears the caller's list in place as well as dropping it, so the owner's list is empty
     * afterwards.
     */
    public void release() {
        if (mCoverData != null) {
            mCoverData.clear();
            mCoverData = null;
        }
        mItemClickListener = null;
    }

    /**
     * Does not notify the adapter, so the caller has to trigger a refresh after setting new data.
     */
    public void setCoverData(ArrayList<Object> coverData) {
        mCoverData = coverData;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    class CoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;

        public CoverViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.o2);
            coverView.setOnClickListener(this);
        }

        public void bindCover(Object url) {
            ImageLoader.loadImage(mContext, coverView, url);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the position as currently laid out, which may lag the
                // adapter's data right after a change.
                mItemClickListener.onRvItemClick(v, getLayoutPosition());
            }
        }
    }
}
