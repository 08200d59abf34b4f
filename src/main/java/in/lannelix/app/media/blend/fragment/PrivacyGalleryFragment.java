/*
 * Shows the vault's photos as a three-column grid with tap-to-open, long-press selection, delete,
 * restore to the gallery and share. A PrivacyMediaPresenter made in onAttach loads the data once
 * the view is created. It answers through setPrivacyMediaData or setPrivacyAlbumMediaData, both of
 * which end in updateData, which picks insert, remove or change animations by comparing sizes.
 * Selection is held by the inherited mSelectionManager; getSelectedImages turns it into media and
 * records the positions in mDeletedPositions, which notifyItemDeleted uses when the list shrinks.
 * Progress events are received only between onResume and onPause.
 */
package in.lannelix.app.media.blend.fragment;

import app.debug.log.Logger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.lannelix.R;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.helper.ShareHelper;
import in.lannelix.app.media.PrivacyMediaFragment;
import in.lannelix.app.media.SelectCoverActivity;
import in.lannelix.app.media.SelectMediaActivity;
import in.lannelix.app.media.blend.MediaPageActivity;
import in.lannelix.app.media.blend.adapter.PrivacyMediaAdapter;
import in.lannelix.app.media.blend.bean.MediaAlbum;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.blend.presenter.PrivacyMediaPresenter;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.mvp.MediaPresenter;
import in.lannelix.app.media.mvp.MediaPageView;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;
import in.lannelix.common.widget.GridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * defines functions on Privacy Photos standalone in gallery
 * contains - RvItemClick(Normal+longClick),
 * delete, restore and select media functions,
 * also there is restore/decrypt media to gallery options
 */

public class PrivacyGalleryFragment extends PrivacyMediaFragment implements MediaPageView, ItemClickListener {

    private static final String TAG = "PrivacyGalleryFragment";
    private MediaPresenter mPresenter;
    private PrivacyMediaAdapter mAdapter;
    /**
     * Positions recorded by the latest getSelectedImages call, in the order the selection manager
     * gives them; cleared on each such call and again after removal notifications use them.
     */
    private List<Integer> mDeletedPositions = new ArrayList<>();
    /**
     * Written directly by the owning main fragment; -1 loads all vault photos, and any other value
     * is an album view id handed to the presenter and forwarded to the pager, cover and picker
     * screens.
     */
    public int fromViewID = -1;

    /**
     * Calls getSelectedImages, so besides showing the toast and returning false on an empty
     * selection it also rewrites mDeletedPositions.
     */
    private boolean checkSelectedNotNull() {
        if (getSelectedImages().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @NonNull
    private List<PrivacyMedia> getSelectedImages() {
        // Cleared first so the list holds only the current selection; each position is looked up
        // in the adapter in the order the manager returns them.
        mDeletedPositions.clear();
        List<PrivacyMedia> selectedImages = new ArrayList<>();
        for (Integer position : mSelectionManager.getSelectedPositions()) {
            selectedImages.add(mAdapter.getImageAt(position));
            mDeletedPositions.add(position);
        }
        return selectedImages;
    }

    public static PrivacyGalleryFragment newInstance(String albumPath, String albumName) {
        Bundle args = new Bundle();
        args.putString("album_name", albumName);
        args.putString("album_path", albumPath);
        PrivacyGalleryFragment fragment = new PrivacyGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removals are signalled from the highest position down so each index still names the item it
     * did before. With {2, 5} selected, 5 is removed and then 2; removing 2 first would move the
     * old item 5 to index 4. With nothing recorded, the whole grid is refreshed.
     */
    private void notifyItemDeleted() {
        if (mDeletedPositions.isEmpty()) {
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(mDeletedPositions);
            Collections.reverse(mDeletedPositions);
            for (Integer position : mDeletedPositions) {
                mAdapter.notifyItemRemoved(position);
            }
            mDeletedPositions.clear();
        }
    }

    private void performDeletePhotos() {
        if (!mSelectionManager.isSelectionMode()) {
            return;
        }
        // Media and positions are read while selection mode is still on, and selection mode is
        // left before the presenter deletes.
        List<PrivacyMedia> selectedImages = getSelectedImages();
        mSelectionManager.exitSelectionMode();
        mPresenter.deleteMedia(selectedImages);
    }

    private void performRestorePhotos(List<PrivacyMedia> media) {
        // The list was built when the dialog opened; this only checks that selection mode is still
        // on when the user confirms.
        if (!mSelectionManager.isSelectionMode()) {
            return;
        }
        mSelectionManager.exitSelectionMode();
        mPresenter.decryptMedia(media);
    }

    private void showPhoto(View view, int position) {
        // Opens the pager at the tapped grid position, with the same album name, path and view id
        // that chose this grid's data.
        Intent intent = new Intent(getActivity(), MediaPageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("album_name", mAlbumName);
        intent.putExtra("album_path", mAlbumPath);
        intent.putExtra("view_id", fromViewID);
        startActivity(intent);
    }

    /**
     * A null list shows the empty view without touching the adapter, and a null adapter, as after
     * onDetach, also ends the call early.
     */
    private void updateData(List<PrivacyMedia> data) {
        if (data == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }

        if(mAdapter==null){
            Logger.info("updateData mAdapter null!");
            return;
        }

        int oldSize = mAdapter.getItemCount();
        int newSize = data.size();
        mAdapter.setMediaData(data);
        if (newSize > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            // Growth is taken as new items at the front: going from 10 to 13 items inserts 3 at
            // index 0 and scrolls to the top. A shrink relies on the positions the last selection
            // recorded, and equal sizes refresh every item.
            if (oldSize < newSize) {
                mRvList.smoothScrollToPosition(0);
                mAdapter.notifyItemRangeInserted(0, newSize - oldSize);
            } else if (oldSize > newSize) {
                notifyItemDeleted();
            } else {
                mAdapter.notifyItemRangeChanged(0, newSize);
            }
            checkUpdateMedia(oldSize, newSize);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            mRvList.setVisibility(View.GONE);
        }
    }

    public void changeCover(int viewID) {
        Logger.debug("changeCover,fromViewID :" + viewID);
        // The first grid item's id goes with the cover picker intent only when getImageAt(0) gives
        // a media; media type 0 is always sent.
        PrivacyMedia media = mAdapter.getImageAt(0);
        Intent intent = new Intent(getActivity(), SelectCoverActivity.class);
        intent.putExtra("media_type", 0);
        intent.putExtra("view_id", viewID);
        if (media != null) {
            intent.putExtra("media_id", media.getId());
        }
        startActivity(intent);
    }

    @Override
    protected void deleteMedia() {
        // An empty selection stops at the toast; otherwise deletion waits for the confirmation
        // callback.
        if (checkSelectedNotNull()) {
            showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performDeletePhotos();
                }
            });
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        mAdapter = new PrivacyMediaAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mAdapter.setSelectionManager(mSelectionManager);
        mSelectionManager.setAdapter(mAdapter);
        // Three columns; the adapter and the selection manager are linked both ways before the
        // list gets the adapter.
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 3);
        int space = getResources().getDimensionPixelSize(R.dimen.f2);
        mRvList = view.findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new GridItemDecoration(space));
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new DecelerateInterpolator()));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (TextUtils.isEmpty(mAlbumName)) {
            mTopBarBack.setText(R.string.photo_privacy_title);
        } else {
            // A non-empty album name is treated as a path and only its last segment is shown, so
            // "a/b/Trip" shows "Trip".
            File file = new File(mAlbumName);
            mTopBarBack.setText(file.getName());
        }
        mEmptyView.setText(R.string.media_privacy_empty_tip);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ch, 0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach so it exists before onViewCreated asks it to load; onDetach releases
        // and nulls it.
        mPresenter = new PrivacyMediaPresenter(getActivity(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist, as newInstance sets them; both values may be null, which the
        // main fragment passes for the all-photos grid.
        mAlbumName = getArguments().getString("album_name");
        mAlbumPath = getArguments().getString("album_path");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the presenter, the position list and the adapter are null; updateData returns
        // early on the null adapter.
        Logger.info("onDetach, mAdapter release");
        hideProgress();
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
        if (mDeletedPositions != null) {
            mDeletedPositions.clear();
            mDeletedPositions = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        // Each known action string maps to one progress call, and any other action is ignored;
        // "show_complete" hides the progress before showing its message.
        String action = event.action;
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            hideProgress();
            showComplete(event.message);
        } else if (TextUtils.equals(action, "show_error")) {
            showError(event.message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration spans only the resumed state, so events posted while the fragment is paused
        // never reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // EventBus rejects registering the same subscriber twice, so the check guards repeated
            // resumes; any exception is only printed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRvItemClick(View view, final int position) {
        // In selection mode a tap toggles that item instead of opening the pager.
        if (mSelectionManager.isSelectionMode()) {
            selectItem(position);
        } else {
            showPhoto(view, position);
        }
    }

    @Override
    public void onRvItemLongClick(View view, final int position) {
        // Selection starts with the pressed item and the add button hides; half a second later the
        // grid jumps to the top if the item is among the first 24 (positions 0 to 23).
        mSelectionManager.startSelection(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < 24) {
                    mRvList.scrollToPosition(0);
                }
            }
        }, 500);
        mBtnAdd.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no album name, a fromViewID of -1 loads all vault photos and any other id loads
        // that album; a set name loads the album by path and name.
        if (TextUtils.isEmpty(mAlbumName)) {
            Logger.debug("fromViewID :" + fromViewID);
            if (fromViewID == -1) mPresenter.checkAndLoadMedia();
            else mPresenter.checkAndLoadAlbum(fromViewID);

        } else {
            mPresenter.loadAlbums(mAlbumPath, mAlbumName);
        }
    }

    @Override
    protected void restoreFromPrivacy() {
        // The list is taken before the check and again inside it; this first copy is what the
        // dialog restores, so the items selected when it opened are restored even if the selection
        // changes later.
        final List<PrivacyMedia> selectedImages = getSelectedImages();
        if (!checkSelectedNotNull()) {
            return;
        }

        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performRestorePhotos(selectedImages);
            }
        });
    }

    protected void selectItem(final int position) {
        if (mSelectionManager.isSelected(position)) {
            mSelectionManager.deselect(position);
        } else {
            mSelectionManager.select(position);
        }

        // The add button comes back only when the last selected item is cleared on the all-photos
        // grid, not on a named album.
        if(mSelectionManager.getSelectedPositions().isEmpty() && TextUtils.isEmpty(mAlbumName)){
        mBtnAdd.setVisibility(View.VISIBLE);
    }

    }

    @Override
    protected void selectMedia() {
        // Opens the media picker for a result with request code 105, fragment id 3 and this grid's
        // view id.
        Intent intent = new Intent();
        intent.putExtra("fragment_id", 3);
        intent.putExtra("enter_from", "enter_photo_video");
        intent.putExtra("view_id", fromViewID);
        intent.setClass(getActivity(), SelectMediaActivity.class);
        startActivityForResult(intent, 105);
    }

    @Override
    public void setMediaData(List<PrivacyMedia> data) {
        //do nothing.
    }

    @Override
    public void setPrivacyAlbumMediaData(List<MediaAlbum> data) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        hideProgress();
        // The add button shows only on the all-photos grid, which has no album name.
        if (TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }

        if (data == null || data.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }
        List<PrivacyMedia> imageMediaList = new ArrayList<>();
        for (MediaAlbum albumData : data) {
            imageMediaList.addAll(albumData.getMediaList());
        }
        updateData(imageMediaList);
    }

    @Override
    public void setPrivacyMediaData(List<PrivacyMedia> data) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        hideProgress();
        if (TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }

        Logger.info("setPrivacyMediaData" + data);
        updateData(data);
    }

    /**
     * At most 10 items are shared, and more shows a toast instead. When the share tip is due, the
     * same check runs only after the dialog reports the positive button, and the selection is read
     * at that moment rather than when the dialog opened.
     */
    @Override
    protected void shareButtonClicked() {
        super.shareButtonClicked();
        if (MediaUtils.shouldShowShareTip(getActivity())) {
            showConfirmDialog(null, getString(R.string.media_share_dialog_tip_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        List<PrivacyMedia> selectedImages = getSelectedImages();
                        if (selectedImages.size() > 10)showToast(getString(R.string.msg_max_share_count_tip));
                        else mPresenter.shareMedia(getContext(), selectedImages);
                    }
                }
            });
        } else {
            List<PrivacyMedia> selectedImages = getSelectedImages();
            if (selectedImages.size() > 10) {
                showToast(getString(R.string.msg_max_share_count_tip));
                return;
            }
            mPresenter.shareMedia(getContext(), selectedImages);
        }
    }

    @Override
    public void shareMedia(List<Uri> uriList) {
        // Every selected item goes into the one share.
        if (uriList != null && !uriList.isEmpty()) {
            // A null or empty list shares nothing; any exception from the share helper is printed
            // and dropped.
            try {
                ShareHelper.shareMedia(getContext(), null, uriList);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
