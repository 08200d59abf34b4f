/*
 * Binds lock-wallpaper entries to grid cells and routes taps by position. Each cell shows the
 * entry's thumbnail and, when the entry is enabled, a check mark tinted with the current theme
 * colour. Position 0 calls back into LockThemeActivity to reset, and the last position opens the
 * image picker there. Any other position opens LockThemePreviewActivity with the entry as an
 * extra.
 */
package in.lannelix.app.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;

import java.util.List;

public class LockThemeAdapter extends RecyclerView.Adapter<LockThemeAdapter.MyViewHolder> {
    private List<ThemeSetting> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list reference, so flag changes made by the activity appear after
     * notifyDataSetChanged. The context must be a LockThemeActivity for taps on the first and last
     * cells.
     */
    public LockThemeAdapter(Context mContext, List<ThemeSetting> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ThemeSetting themeSetting = mList.get(position);
        holder.icon.setBackgroundResource(themeSetting.thumbnailResId);
        if (themeSetting.enabled) {
            holder.flag.setVisibility(View.VISIBLE);
            ThemeItem theme =  ThemeManager.getCurrentTheme(mContext);
            int flagColor;
            if (theme == null)
            {
                // Fixed fallback colour when no theme is set.
                flagColor = -11974222;
            } else {
                flagColor = theme.getColor();
            }
            // SRC_IN keeps the check mark's shape and replaces its colour with flagColor.
            holder.flag.getBackground().setColorFilter(flagColor, PorterDuff.Mode.SRC_IN);
        } else {
            // Hidden with GONE so a recycled cell doesn't keep a mark from an earlier binding.
            holder.flag.setVisibility(View.GONE);
        }
        // The position is stored in the tag at bind time and read back at click time. Every rebind
        // refreshes it.
        holder.item.setTag(position);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                if (tag == 0) {
                    ((LockThemeActivity) mContext).setDefaultWallpaper();
                } else if (tag == (mList.size() - 1)) {
                    ((LockThemeActivity) mContext).startMediaStore();
                } else {
                    Intent intent = new Intent(mContext, LockThemePreviewActivity.class);
                    // The entry travels as a Serializable extra, which the preview reads back with
                    // getSerializableExtra.
                    intent.putExtra("themeInfo", mList.get(tag));
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(mInflater.inflate(R.layout.dg, viewGroup, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView flag;
        public RelativeLayout item;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.pu);
            flag = itemView.findViewById(R.id.e8);
            // Each holder sets the flag background once, and onBindViewHolder only tints it.
            flag.setBackgroundResource(R.drawable.dh);
            item = itemView.findViewById(R.id.i7);
        }

    }
}
