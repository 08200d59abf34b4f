/*
 * Hosts the photo vault grid in a toolbar screen with a single-tab pager. initView sets the title,
 * inflates the menu, builds the one PrivacyGalleryFragment tab and copies fromViewID into it, so
 * setAlbumName and setFromViewID take effect only when called before initView. Menu choices either
 * hand cover selection to that tab or post a "delete_album_msg" event carrying the view id and
 * close the activity. Selection changes reported by the tab switch pager paging off and on.
 */
package in.lannelix.app.media.blend.fragment;

import app.debug.log.Logger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.util.ShortcutHelper;
import in.lannelix.app.media.PrivacyMediaMainFragment;
import in.lannelix.app.media.blend.adapter.PrivacyMediaMainAdapter;
import in.lannelix.app.media.listener.OnSelectChangeListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PrivacyGalleryMainFragment extends PrivacyMediaMainFragment implements OnSelectChangeListener {

    /**
     * Pager adapter over mTabFragments; changeCover and onBackPressed both take item 0 to be the
     * gallery grid.
     */
    private PrivacyMediaMainAdapter mAdapter;
    private EventBus mEventBus;
    private ArrayList<Fragment> mTabFragments;
    private String albumName;
    private MenuItem mDelCoverItem;
    private MenuItem mAddShortcutItem;
    private int fromViewID = -1;

    private void addPhotoShortcut() {
        try {
            String title = getString(R.string.photo_shortcut_name);
            Intent intent = ShortcutHelper.createShortcutIntent(getActivity(), "in.lannelix.app.SHORTCUT_PHOTO");
            ShortcutHelper.addShortcut(getActivity(), title, R.mipmap.ic_photo_launcher, intent);
        } catch (Exception e) {
            Logger.error("addPhotoShortcut Exception " + e);
            e.printStackTrace();
        }
    }

    private void changeCover() {
        if (mAdapter != null) {
            // Does nothing once released or when tab 0 is not the gallery grid.
            Fragment fragment = mAdapter.getItem(0);
            if (fragment != null && fragment instanceof PrivacyGalleryFragment) {
                ((PrivacyGalleryFragment) fragment).changeCover(fromViewID);
            }
        }
    }

    private void deleteAlbum() {
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performDeleteAlbum();
            }
        });
    }

    private void initTabFragments() {
        // The list is reused and cleared, so repeated calls leave exactly one tab. A null name and
        // path make the tab an all-photos grid, narrowed to one album only by fromViewID.
        if (mTabFragments == null) {
            mTabFragments = new ArrayList<>();
        }
        mTabFragments.clear();

        PrivacyGalleryFragment photoFragment = PrivacyGalleryFragment.newInstance(null, null);
        photoFragment.setSelectTopView(mSelectTop);
        photoFragment.setOnSelectChangeListener(this);
        photoFragment.fromViewID = fromViewID;
        mTabFragments.add(photoFragment);
    }

    private void initViewPager(View view) {
        initTabFragments();
        mTabLayout = view.findViewById(R.id.jr);
        mAdapter = new PrivacyMediaMainAdapter(getChildFragmentManager(), getActivity(), mTabFragments);
        mViewPager = view.findViewById(R.id.k2);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public static PrivacyGalleryMainFragment newInstance() {
        return new PrivacyGalleryMainFragment();
    }

    private void performDeleteAlbum() {
        // The album is not deleted here: the request goes to default-bus subscribers with the view
        // id as a decimal string, and the activity closes right after posting.
        ProgressEvent event = new ProgressEvent();
        event.action = "delete_album_msg";
        event.message = String.valueOf(fromViewID);
        mEventBus.post(event);
        getActivity().finish();
    }

    private void release() {
        // Called from onDetach before the superclass runs; both fields are null afterwards.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        if (mTabFragments != null) {
            mTabFragments.clear();
            mTabFragments = null;
        }
    }


    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.cc:
                    addPhotoShortcut();
                    break;
                case R.id.e1:
                    changeCover();
                    break;
                case R.id.eu:
                    deleteAlbum();
                    break;
                default:
                    break;
            }
            // Every click counts as handled, including ids that are not listed.
            return true;
        }
    };

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (TextUtils.isEmpty(albumName)) {
            mTopBarBack.setText(R.string.photo_privacy_title);
        } else {
            mTopBarBack.setText(albumName);
        }

        mToolBar.inflateMenu(R.menu.e);
        mToolBar.setOnMenuItemClickListener(onMenuItemClickListener);

        initViewPager(view);
        // Assigned only here, so performDeleteAlbum depends on initView having run.
        mEventBus = EventBus.getDefault();
        mDelCoverItem = mToolBar.getMenu().findItem(R.id.eu);
        mAddShortcutItem = mToolBar.getMenu().findItem(R.id.cc);
        // Every TextView child of the toolbar gets the same text colour.
        for (int i = 0; i< mToolBar.getChildCount(); i++) {
            Logger.debug("child i:"+mToolBar.getChildAt(i));
            if( mToolBar.getChildAt(i) instanceof TextView) {
                ((TextView) mToolBar.getChildAt(i)).setTextColor(getResources().getColor(R.color.gv));
            }
        }

        Logger.debug("initView,fromViewID:" + fromViewID + ",mDelCoverItem:" + mDelCoverItem);
        if (mDelCoverItem != null){
            // The delete item shows only for a view id of 0 or more, and the default -1 hides it;
            // the shortcut item is always hidden.
            if(fromViewID<0) {
                mDelCoverItem.setVisible(false);
            } else {
                mDelCoverItem.setVisible(true);
            }
        }
        if (mAddShortcutItem != null){
            mAddShortcutItem.setVisible(false);
        }



    }

    @Override
    protected boolean onBackPressed() {
        // Back handling goes to tab 0, cast to the gallery grid without a type check; with no
        // adapter, true is returned.
        if (mAdapter != null) {
            Fragment fragment = mAdapter.getItem(0);
            if (fragment != null) {
                return ((PrivacyGalleryFragment) fragment).onBackPressed();
            }
        }
        return true;
    }

    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    @Override
    public void onSelectChange(boolean isSelected) {
        // Paging is off while the tab reports a selection and back on when it clears.
        mViewPager.setPagingEnabled(!isSelected);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setFromViewID(int fromViewID) {
        this.fromViewID = fromViewID;
    }

    protected void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener positiveButtonClickListener) {
        // Not cancellable, so only OK or Cancel closes it; Cancel has no listener, so the callback
        // runs only on OK.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, positiveButtonClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }
}
