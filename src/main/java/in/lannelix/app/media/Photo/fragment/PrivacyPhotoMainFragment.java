/*
 * Shows a private photo album as a pager with one tab and wires up its toolbar menu. initView sets
 * the title from albumName, or a default when that is empty, inflates the menu and builds the
 * pager through initViewPager and initTabFragments. It shows mDelCoverItem only when fromViewID is
 * non-negative. The single PrivacyPhotoFragment tab receives fromViewID, the selection top view
 * and this fragment as its select-change listener, so setFromViewID and setAlbumName must be
 * called before initView runs. Menu taps lead to album deletion through a confirmation dialog and
 * an EventBus post, a cover change handled by the tab, or a launcher shortcut; onDetach releases
 * the adapter and the tab list.
 */
package in.lannelix.app.media.Photo.fragment;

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
import in.lannelix.app.media.Photo.adapter.PrivacyPhotoMainAdapter;
import in.lannelix.app.media.PrivacyMediaMainFragment;
import in.lannelix.app.media.listener.OnSelectChangeListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PrivacyPhotoMainFragment extends PrivacyMediaMainFragment implements
        OnSelectChangeListener{
    private EventBus mEventBus;
    private PrivacyPhotoMainAdapter mAdapter;
    private ArrayList<Fragment> mTabFragments;
    /**
     * The value -1 means no album id: initView then hides mDelCoverItem. Any other value is copied
     * into the tab and posted as the album id when the album is deleted.
     */
    private int fromViewID = -1;
    private MenuItem mDelCoverItem;
    private MenuItem mAddShortcutItem;
    private String albumName;

    /**
     * This is read only while initView and initTabFragments run, so a later call doesn't reach a
     * tab that already exists.
     */
    public void setFromViewID(int viewID) {
        fromViewID = viewID;
    }

    public static PrivacyPhotoMainFragment newInstance() {
        return new PrivacyPhotoMainFragment();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        if(TextUtils.isEmpty(albumName)){
            mTopBarBack.setText(R.string.photo_privacy_title);
        } else {
            mTopBarBack.setText(albumName);
        }

        // The menu must be inflated before the findItem lookups below can return items.
        mToolBar.inflateMenu(R.menu.e);
        mToolBar.setOnMenuItemClickListener(onMenuItemClickListener);
        initViewPager(root);
        mEventBus = EventBus.getDefault();

        mDelCoverItem = mToolBar.getMenu().findItem(R.id.eu);
        mAddShortcutItem = mToolBar.getMenu().findItem(R.id.cc);
        // Sets the text colour of every direct TextView child of the toolbar; all children are
        // logged.
        for(int i=0; i<mToolBar.getChildCount(); i++) {
            Logger.debug("child i:"+mToolBar.getChildAt(i));
            if(mToolBar.getChildAt(i) instanceof TextView){
                ((TextView)mToolBar.getChildAt(i)).setTextColor(getResources().getColor(R.color.toolbar_text));
            }
        }



        Logger.debug("initView,fromViewID:"+fromViewID+",mDelCoverItem:"+mDelCoverItem);
        if(mDelCoverItem != null) {
            // For example, -1 hides the item, while 0 or any larger id shows it.
            if (fromViewID < 0) {
                mDelCoverItem.setVisible(false);
            } else {
                mDelCoverItem.setVisible(true);
            }
        }
        if(mAddShortcutItem != null) {
            // Hidden whatever fromViewID holds.
            mAddShortcutItem.setVisible(false);
        }
    }

    private void initViewPager(View root) {
        // The tab list must be filled before the adapter is built, because the adapter is given
        // that list.
        initTabFragments();
        mTabLayout = root.findViewById(R.id.jr);
        mAdapter = new PrivacyPhotoMainAdapter(getChildFragmentManager(), getActivity(), mTabFragments);
        mViewPager = root.findViewById(R.id.k2);
        mViewPager.setAdapter(mAdapter);
        // Called after setAdapter so that the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    private void initTabFragments() {
        if(mTabFragments == null) {
            mTabFragments = new ArrayList<Fragment>();
        }
        // Clearing first means a repeated call still leaves exactly one tab.
        mTabFragments.clear();
        PrivacyPhotoFragment photoFragment = PrivacyPhotoFragment.newInstance(null, null);
        photoFragment.setSelectTopView(mSelectTop);
        photoFragment.setOnSelectChangeListener(this);
        // Assigned directly; newInstance is passed nulls and does not carry the id.
        photoFragment.fromViewID = fromViewID;
        mTabFragments.add(photoFragment);
    }

    @Override
    protected boolean onBackPressed() {
        // Back handling is passed to the first tab, which is cast to PrivacyPhotoFragment. Once
        // release has cleared the adapter, this returns true.
        if (mAdapter != null) {
            Fragment fragment = mAdapter.getItem(0);
            if (fragment != null) {
                return ((PrivacyPhotoFragment)fragment).onBackPressed();
            }
        }
    return true;}

    @Override
    public void onSelectChange(boolean isSelectMode) {
        // Swiping between pages is blocked while the tab is in selection mode.
        mViewPager.setPagingEnabled(!isSelectMode);
    }

    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    /**
     * Nulling these makes later onBackPressed or changeCover calls skip their work.
     */
    private void release() {
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        if(mTabFragments != null) {
            mTabFragments.clear();
            mTabFragments = null;
        }
    }

    private void addPhotoShortcut() {
        // Any exception raised while creating the shortcut is logged and swallowed, so the menu
        // tap doesn't crash.
        try {
            String shortcutName = getString(R.string.photo_shortcut_name);
            String action = "in.lannelix.app.SHORTCUT_PHOTO";
            Intent shortcutIntent = ShortcutHelper.createShortcutIntent(getActivity(), action);
            ShortcutHelper.addShortcut(getActivity(), shortcutName, R.mipmap.ic_photo_launcher, shortcutIntent);
        } catch (Exception exception) {
            Logger.error("addPhotoShortcut Exception "+exception);
            exception.printStackTrace();
        }
    }

    private void changeCover(){
        if (mAdapter != null) {
            Fragment fragment = mAdapter.getItem(0);
            if (fragment != null && fragment instanceof PrivacyPhotoFragment) {
                ((PrivacyPhotoFragment)fragment).changeCover(fromViewID);
            }
        }

    }

    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.eu:
                    deleteAlbum();
                    break;
                case R.id.e1:
                    changeCover();
                    break;
                case R.id.cc:
                    addPhotoShortcut();
                    break;
            }
            // Returns true for every id, including ids with no case.
            return true;
        }
    };

    /**
     * The dialog can't be cancelled by tapping outside it; only OK runs performDeleteAlbum, and
     * Cancel just dismisses it.
     */
    private void deleteAlbum(){
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performDeleteAlbum();
            }
        });
    }

    // Posts the album id so that the album gets deleted, then closes this screen.
    private void performDeleteAlbum(){
        ProgressEvent event = new ProgressEvent();
        event.action = "delete_album_msg";
        // The id travels as a decimal string; for example, fromViewID 7 posts "7".
        event.message= String.valueOf(fromViewID);
        mEventBus.post(event);
        // The activity closes right after the post, without waiting for the deletion.
        getActivity().finish();
    }

    protected void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        (new AlertDialog.Builder(getActivity())).setCancelable(false).setTitle(title)
                .setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
