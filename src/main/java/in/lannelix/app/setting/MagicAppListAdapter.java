/*
 * RecyclerView adapter over two fixed parallel resource tables, with one label and one icon per
 * row, so the row count is the table length. The constructor reads the stored selection and the
 * current theme once. A tap runs onClick, which saves the position through setAppSelected, tells
 * the registered listener, then rebinds every row so that only the selected row shows its check
 * mark. onClick calls the listener with no null check, so a listener has to be set before rows can
 * be tapped.
 */
package in.lannelix.app.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;

import app.debug.log.Logger;

/**
 * Grid of selectable options. The chosen index is stored as "magic_select_item" in
 * "LanneLixPrefs" and marked with a theme-tinted check mark.
 */
public class MagicAppListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MagicAppListAdapter";
    private Context mContext;
    private OnMagicItemClickListener mMagicListListener;
    /**
     * -1 means no row is selected, and the constructor replaces it with the stored value, which
     * defaults to 0.
     */
    private int mMagicSelected = -1;
    /**
     * The theme is read only in the constructor, so theme colours change only when a new adapter
     * is created.
     */
    private ThemeItem mThemeData;

    public interface OnMagicItemClickListener {
        void OnClickMagicItemList(int position);
    }

    private class MagicViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        FrameLayout container;
        ImageView icon;
        TextView label;
        ImageView checkMark;

        public MagicViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.iz);
            container.setBackgroundResource(R.drawable.bv);
            icon = itemView.findViewById(R.id.iy);
            label = itemView.findViewById(R.id.j1);
            checkMark = itemView.findViewById(R.id.d0);
            checkMark.setBackgroundResource(R.drawable.dh);
            itemView.findViewById(R.id.j0).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            Logger.debug("onClick: position:" + position);
            // getLayoutPosition returns -1 (NO_POSITION) while the holder is detached or being
            // laid out, and such taps are ignored.
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            // The selection is saved before the listener runs, so the listener sees the new index.
            // notifyDataSetChanged then rebinds every row, which hides the old check mark.
            setAppSelected(mContext, position);
            mMagicListListener.OnClickMagicItemList(position);
            notifyDataSetChanged();

        }
    }

    /**
     * Both tables must keep the same length: getItemCount uses this one, while onBindViewHolder
     * indexes magicIconRes with the same position.
     */
    private static final int[] magicNameRes = new int[]{R.string.setting_magic_app_name0, R.string.setting_magic_app_name1, R.string.setting_magic_app_name2, R.string.setting_magic_app_name3, R.string.setting_magic_app_name4, R.string.setting_magic_app_name5};

    private static final int[] magicIconRes = new int[]{R.mipmap.ic_launcher, R.drawable.hg, R.drawable.ih, R.drawable.ie, R.drawable.i8, R.drawable.hk};

    public MagicAppListAdapter(Context context) {
        mContext = context;
        SharedPreferences prefs = mContext.getSharedPreferences(
                "LanneLixPrefs", Context.MODE_PRIVATE);
        mMagicSelected = prefs.getInt("magic_select_item", 0);
        mThemeData = ThemeManager.getCurrentTheme(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MagicViewHolder vh = (MagicViewHolder) holder;
        Logger.debug("onBindViewHolder: mMagicSelected:"+mMagicSelected+" position:"+position);
        // A negative selection, such as the -1 stored when the feature is switched off, matches no
        // row, so every check mark is hidden.
        if (mMagicSelected >= 0 && mMagicSelected == position) {
            vh.checkMark.setVisibility(View.VISIBLE);
            // SRC_IN keeps the drawable's shape and paints it in the theme colour. The same
            // applies to the container background below.
            vh.checkMark.getBackground().setColorFilter(mThemeData.getColor(), PorterDuff.Mode.SRC_IN);
        } else {
            vh.checkMark.setVisibility(View.INVISIBLE);
        }

        vh.container.getBackground().setColorFilter(mThemeData.getAccentColor(), PorterDuff.Mode.SRC_IN);
        vh.label.setText(magicNameRes[position]);
        vh.label.setTextColor(mThemeData.getItemTextColor());
        vh.icon.setImageResource(magicIconRes[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // With a null parent, the layout params of the inflated root are not taken from the XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dh, null);
        return new MagicViewHolder(view);
    }

    public void setAppSelected(Context context,int position) {
        SharedPreferences prefs = context.getSharedPreferences(
                "LanneLixPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("magic_select_item", position);
        // commit writes synchronously, so a later read of the preferences returns the new index.
        editor.commit();
        mMagicSelected = position;
    }

    public void setItemClickListener(OnMagicItemClickListener listener) {
        mMagicListListener = listener;
    }

    @Override
    public int getItemCount() {
        return magicNameRes.length;
    }

}
