/*
 * Hosts two tabs in a pager: the all-videos PrivacyVideoFragment first and the album set second,
 * under a toolbar whose cover action is forwarded to the first tab. setAlbumName and setFromViewID
 * take effect only if called before initView, which reads both and hands fromViewID to the first
 * tab. While the first tab is selecting, onSelectChange turns paging off so the user cannot swipe
 * away mid-selection.
 */
package in.lannelix.app.media.video.fragment;

import app.debug.log.Logger;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.util.ShortcutHelper;
import in.lannelix.app.media.PrivacyMediaMainFragment;
import in.lannelix.app.media.listener.OnSelectChangeListener;
import in.lannelix.app.media.video.adapter.PrivacyVideoMainAdapter;

import java.util.ArrayList;

public class PrivacyVideoMainFragment extends PrivacyMediaMainFragment implements OnSelectChangeListener {

    private final static String TAG = "PrivacyVideoMainFragment";

    private int fromViewID = -1;
    private String albumName;

    private ArrayList<Fragment> mTabFragments;
    private PrivacyVideoMainAdapter mAdapter;
    private MenuItem mDelCoverItem;
    private MenuItem mAddShortcutItem;

    /**
     * Every click is reported as handled, including item ids not matched here.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.e1:
                    changeCover();
                    break;
                case R.id.cc:
                    addVideoShortcut();
                    break;
            }
            return true;
        }
    };

    /**
     * Builds a launcher shortcut for the video entry action; any failure is logged and swallowed.
     */
    private void addVideoShortcut() {
        try {
            String shortName = getString(R.string.video_shortcut_name);
            Intent intent = ShortcutHelper.createShortcutIntent(getActivity(), "in.lannelix.app.SHORTCUT_VIDEO");
            ShortcutHelper.addShortcut(getActivity(), shortName, R.mipmap.ic_video_launcher, intent);
        } catch (Exception ex) {
            Logger.log("addPhotoShortcut Exception " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Cover changes are delegated to the first tab, which holds the grid whose first video is
     * offered as the cover.
     */
    private void changeCover() {
        if (mAdapter != null) {
            Fragment fragment = mAdapter.getItem(0);
            if (fragment != null && fragment instanceof PrivacyVideoFragment) {
                ((PrivacyVideoFragment) fragment).changeCover();
            }
        }
    }

    /**
     * The list is reused and rebuilt on each call. Tab order matters because changeCover and
     * onBackPressed expect the video fragment at index 0. The first tab is wired to the shared
     * select bar and to this fragment's selection callback.
     */
    private void initTabFragments() {
        if (mTabFragments == null) {
            mTabFragments = new ArrayList<>();
        }
        mTabFragments.clear();

        PrivacyVideoFragment videoFragment = PrivacyVideoFragment.newInstance(null, null);
        videoFragment.setSelectTopView(mSelectTop);
        videoFragment.setOnSelectChangeListener(this);
        videoFragment.fromViewID = fromViewID;
        mTabFragments.add(videoFragment);

        PrivVideoAlbumSetFragment videoAlbumSetFragment = PrivVideoAlbumSetFragment.newInstance();
        mTabFragments.add(videoAlbumSetFragment);
    }

    private void initViewPager(View rootView) {
        // The tabs must exist before the adapter is built; setupWithViewPager then takes the tab
        // titles from that adapter.
        initTabFragments();
        mTabLayout = rootView.findViewById(R.id.jr);
        mAdapter = new PrivacyVideoMainAdapter(getChildFragmentManager(), getActivity(), mTabFragments);
        mViewPager = rootView.findViewById(R.id.k2);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public static PrivacyVideoMainFragment newInstance() {
        return new PrivacyVideoMainFragment();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        if (TextUtils.isEmpty(albumName)) {
            mTopBarBack.setText(R.string.video_privacy_title);
        } else {
            mTopBarBack.setText(albumName);
        }

        mToolBar.inflateMenu(R.menu.e);
        mToolBar.setOnMenuItemClickListener(onMenuItemClickListener);
        initViewPager(rootView);

        // Recolours the toolbar's direct TextView children that exist after the menu is inflated.
        for (int i = 0; i < mToolBar.getChildCount(); i++) {
            if (mToolBar.getChildAt(i) instanceof TextView) {
                ((TextView) mToolBar.getChildAt(i)).setTextColor(getResources().getColor(R.color.gv));
            }
        }

        mDelCoverItem = mToolBar.getMenu().findItem(R.id.eu);
        mAddShortcutItem = mToolBar.getMenu().findItem(R.id.cc);

        // The delete-cover item is shown only for a home album (fromViewID of 0 or more); the
        // shortcut item is always hidden here.
        if (mDelCoverItem != null) {
            if (fromViewID < 0) {
                mDelCoverItem.setVisible(false);
            } else {
                mDelCoverItem.setVisible(true);
            }
        }

        if (mAddShortcutItem != null) {
            mAddShortcutItem.setVisible(false);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back handling is left to the first tab; with no tabs the press is reported as handled.
        if (mTabFragments != null && !mTabFragments.isEmpty()) {
            return ((PrivacyVideoFragment) mTabFragments.get(0)).onBackPressed();
        }
        return true;
    }

    @Override
    public void onSelectChange(boolean selectMode) {
        mViewPager.setPagingEnabled(!selectMode);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setFromViewID(int fromViewID) {
        this.fromViewID = fromViewID;
    }
}
