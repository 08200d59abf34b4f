/*
 * Shows one grid cell per theme with its icon, and shows the check flag, tinted in the theme's
 * colour, only on the selected one. Selection lives on the ThemeItem objects in the shared list,
 * so the adapter and its caller see the same state.
 */
package in.lannelix.app.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;

import java.util.List;

/**
 * Binds the colour themes built by ThemeActivity, in the same grid item as LockThemeAdapter. A
 * click stores that theme through ThemeManager, which announces THEME_CHANGED, and moves the check
 * flag to it.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    private List<ThemeItem> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ThemeAdapter(Context mContext, List<ThemeItem> list) {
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
        ThemeItem themeItem = mList.get(position);
        holder.icon.setBackgroundResource(themeItem.getIconResId());
        if (themeItem.isSelected()) {
            holder.flag.setVisibility(View.VISIBLE);
            // The flag drawable set in the view holder is tinted with the theme's widget colour at
            // each bind.
            holder.flag.getBackground().setColorFilter(themeItem.getColor(), PorterDuff.Mode.SRC_IN);
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        // The position is read from the tag at click time, and each rebind of a reused holder
        // stores the new one.
        holder.item.setTag(position);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Exactly one item ends up selected: clicking position 2 of 4 leaves 0, 1 and 3
                // unselected.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelected(i == tag);
                }
                ThemeManager.setCurrentTheme(mContext, tag, mList.get(tag));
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
            // The flag background is set once per holder; binds only show, hide and tint it.
            flag.setBackgroundResource(R.drawable.dh);
            item = itemView.findViewById(R.id.i7);
        }
    }
}
