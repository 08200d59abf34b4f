/*
 * Abstract base for album-set screens: it inflates a list layout with an add button and an
 * empty-state label, tints them from the current theme, and routes add-button clicks to the
 * subclass's selectMedia. onCreateView fixes the order: initView fills the view fields, then
 * applyTheme reads them.
 */
package in.lannelix.app.media;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.lannelix.R;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.widget.GridItemDecoration;

public abstract class PrivMediaAlbumSetFragment extends Fragment
        implements View.OnClickListener{
    protected View mRootView;
    protected RecyclerView mRvList;
    protected TextView mEmptyView;
    protected FloatingActionButton mBtnAdd;

    protected abstract void selectMedia();

    /**
     * The theme's list background colors both the root and the list. Index 1 of the relative
     * compound drawables is the top drawable; when the empty label has none, only its text is
     * recolored.
     */
    protected void applyTheme(){
        ThemeItem themeItem= ThemeManager.getCurrentTheme(getActivity());
        mRootView.setBackgroundColor(themeItem.getListBackgroundColor());
        mRvList.setBackgroundColor(themeItem.getListBackgroundColor());
        mBtnAdd.setBackgroundTintList(ColorStateList.valueOf(themeItem.getColor()));
        mEmptyView.setTextColor(themeItem.getEmptyTextColor());
        Drawable drawable = mEmptyView.getCompoundDrawablesRelative()[1];
        if (drawable != null) {
            drawable.setColorFilter(themeItem.getEmptyIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.cs, container, false);
        initView(rootView);
        applyTheme();
        return rootView;
    }

    /**
     * A subclass overriding this should call through, since applyTheme and onClick depend on the
     * fields and the listener set here.
     */
    protected void initView(View rootView) {
        mRootView=rootView;
        mRvList = rootView.findViewById(R.id.ni);
        mRvList.addItemDecoration(new GridItemDecoration(10));
        mEmptyView = rootView.findViewById(R.id.fv);
        mBtnAdd = rootView.findViewById(R.id.g4);
        mBtnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the add button triggers selectMedia; any other view passed here is ignored.
        if (view.getId()==R.id.g4){
            selectMedia();
        }
    }
}
