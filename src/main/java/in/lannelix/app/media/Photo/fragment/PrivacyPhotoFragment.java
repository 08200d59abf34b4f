/*
 * Shows the photos of one private album in a three-column grid and lets the user select photos to
 * delete, restore (decrypt) or share through the presenter. Arguments set by newInstance supply
 * the album name and path in onCreate. onViewCreated chooses how to load: by album when a name is
 * set, otherwise by fromViewID. Presenter results arrive in setPrivacyPhotoData or
 * setPrivacyAlbumPhotoData and both go through updateData, which chooses a RecyclerView
 * notification from the change in size. getSelectedImages records the chosen positions in
 * mDeletedPositions, and notifyItemDeleted later uses them to animate removals. Progress events
 * from EventBus are handled only between onResume and onPause.
 */
package in.lannelix.app.media.Photo.fragment;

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
import in.lannelix.app.media.Photo.PhotoPageActivity;
import in.lannelix.app.media.Photo.adapter.PrivacyPhotoAdapter;
import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.presenter.PrivacyPhotoPresenterImpl;
import in.lannelix.app.media.PrivacyMediaFragment;
import in.lannelix.app.media.SelectCoverActivity;
import in.lannelix.app.media.SelectMediaActivity;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.mvp.PrivacyPresenter;
import in.lannelix.app.media.mvp.PrivacyPhotoView;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;
import in.lannelix.common.widget.GridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyPhotoFragment extends PrivacyMediaFragment implements PrivacyPhotoView, ItemClickListener {
    private static final String TAG = "PrivacyPhotoFragment";

    private PrivacyPresenter mPresenter;
    private PrivacyPhotoAdapter mAdapter;
    /**
     * Adapter positions of the last gathered selection, filled by getSelectedImages and emptied by
     * notifyItemDeleted after a shrink.
     */
    private List<Integer> mDeletedPositions = new ArrayList<>();
    /**
     * -1 means no view id was given, which makes onViewCreated call initialize; the value is also
     * forwarded to the photo page and the media picker.
     */
    public int fromViewID = -1;

    public static PrivacyPhotoFragment newInstance(String albumPath, String albumName) {
        // 配置参数
        Bundle arguments = new Bundle();
        arguments.putString("album_name", albumName);
        arguments.putString("album_path", albumPath);
        PrivacyPhotoFragment fragment = new PrivacyPhotoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private boolean checkSelectedNotNull() {
        if (getSelectedImages().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Each call clears and rebuilds mDeletedPositions, so only the most recent gathering decides
     * which rows notifyItemDeleted removes.
     */
    @NonNull
    private List<PrivacyPhoto> getSelectedImages() {
        mDeletedPositions.clear();
        List<PrivacyPhoto> images = new ArrayList<>();
        for (int p : mSelectionManager.getSelectedPositions()) {
            images.add(mAdapter.getImageAt(p));
            mDeletedPositions.add(p);
        }
        return images;
    }

    /**
     * Positions are notified from highest to lowest so that each removal leaves the lower indices
     * still valid. For example, [2, 7, 4] is sorted to [2, 4, 7] and reversed to [7, 4, 2]. If no
     * positions were recorded, the whole list is redrawn instead.
     */
    private void notifyItemDeleted() {
        if (mDeletedPositions.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        Collections.sort(mDeletedPositions);
        Collections.reverse(mDeletedPositions);
        for (int pos: mDeletedPositions) {
            mAdapter.notifyItemRemoved(pos);
        }
        mDeletedPositions.clear();
    }

    /**
     * The selection is read before selection mode is exited, because exiting presumably clears the
     * selected positions.
     */
    private void performDeletePhotos() {
        if (!mSelectionManager.isSelectionMode()) return;
        List<PrivacyPhoto> selected = getSelectedImages();
        mSelectionManager.exitSelectionMode();
        mPresenter.deletePhotos(selected);
    }

    /**
     * The selection is passed in because it was captured when the confirm dialog was built, not
     * when it is clicked.
     */
    private void performRestorePhotos(List<PrivacyPhoto> selected) {
        if (!mSelectionManager.isSelectionMode()) return;
        mSelectionManager.exitSelectionMode();
        mPresenter.decryptPhotos(selected);
    }

    private void showPhoto(View view, int position) {
        Intent intent = new Intent(getActivity(), PhotoPageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("album_name", mAlbumName);
        intent.putExtra("album_path", mAlbumPath);
        intent.putExtra("view_id", fromViewID);
        startActivity(intent);
    }

    /**
     * A null list shows the empty tip without touching the adapter. Otherwise the size change
     * chooses the animation. A list that grows from 5 to 8 inserts 3 rows at position 0 and
     * scrolls to the top, a list that shrinks removes the recorded positions, and the same size
     * refreshes every row. An empty result clears the grid and hides it.
     */
    private void updateData(List<PrivacyPhoto> list) {
        if (null == list) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
        } else {
            if (null == mAdapter) {
                Logger.info("updateData mAdapter null!");
                return;
            }
            int oldSize = mAdapter.getItemCount();
            int newSize = list.size();
            mAdapter.setMediaData(list);
            if (newSize > 0) {
                mEmptyView.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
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
    }

    /**
     * The first photo in the grid is passed as the current cover candidate; if there is none,
     * media_id is left out.
     */
    public void changeCover(int fromViewID) {
        Logger.debug("changeCover,fromViewID :"+fromViewID);
        PrivacyPhoto media = mAdapter.getImageAt(0);
        Intent intent = new Intent(getActivity(), SelectCoverActivity.class);
        intent.putExtra("media_type", 0);
        intent.putExtra("view_id", fromViewID);
        if (null != media) {
            intent.putExtra("media_id", media.getId());
        }
        startActivity(intent);
    }

    @Override
    protected void deleteMedia() {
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
    protected void initRecyclerView(View rootView) {
        mAdapter = new PrivacyPhotoAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mAdapter.setSelectionManager(mSelectionManager);
        mSelectionManager.setAdapter(mAdapter);
        // The column count and the spacing dimension together set the grid layout; the adapter and
        // the selection manager are linked in both directions so that selection state is drawn on
        // the items.
        final int columns = 3;
        int spacing = getResources().getDimensionPixelSize(R.dimen.f2);
        final FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), columns);
        mRvList = rootView.findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new GridItemDecoration(spacing));
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new DecelerateInterpolator()));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        if (TextUtils.isEmpty(mAlbumName)) {
            mTopBarBack.setText(R.string.photo_privacy_title);
        } else {
            // Only the last path segment of the album name is shown as the title; an empty name
            // falls back to the generic privacy title.
            mTopBarBack.setText(new File(mAlbumName).getName());
        }
        mEmptyView.setText(R.string.photo_privacy_empty_tip);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ch, 0, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, which is earlier than onViewCreated, where the first load is
        // requested.
        mPresenter = new PrivacyPhotoPresenterImpl(getActivity(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed to be non-null, so this fragment is expected to be built
        // through newInstance.
        mAlbumName = getArguments().getString("album_name");
        mAlbumPath = getArguments().getString("album_path");
    }

    /**
     * The progress UI, presenter, pending positions and adapter are all released here and set to
     * null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info("onDetach, mAdapter release");
        hideProgress();
        if (null != mPresenter) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (null != mDeletedPositions) {
            mDeletedPositions.clear();
            mDeletedPositions = null;
        }
        if (null != mAdapter) {
            mAdapter.release();
            mAdapter = null;
        }

    }

    /**
     * Maps each ProgressEvent action string to a progress method; "show_complete" hides the
     * progress before showing the message, and unknown actions are ignored.
     */
    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        String type = event.action;
        if (TextUtils.equals(type, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(type, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(type, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(type, "show_complete")) {
            hideProgress();
            showComplete(event.message);
        } else if (TextUtils.equals(type, "show_error")) {
            showError(event.message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The check avoids registering twice, because EventBus refuses a second registration
            // of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRvItemClick(View view, int position) {
        if (mSelectionManager.isSelectionMode()) {
            selectItem(position);
        } else {
            showPhoto(view, position);
        }
    }

    /**
     * A long press starts selection at that item and hides the add button. After 500 ms, a press
     * on any item before position 24 scrolls the grid back to the top.
     */
    @Override
    public void onRvItemLongClick(View view, int position) {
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
        // A named album loads by path and name. Without a name, fromViewID == -1 runs the
        // presenter's initialize, and any other value loads that view's photos asynchronously.
        if (TextUtils.isEmpty(mAlbumName)) {
            Logger.debug("fromViewID :"+fromViewID);
            if (fromViewID==-1) {
                mPresenter.initialize();
            } else {
                mPresenter.loadAlbumPhotosAsync(fromViewID);
            }
        } else {
            mPresenter.loadPrivacyAlbums(mAlbumPath, mAlbumName);
        }
    }

    @Override
    protected void restoreFromPrivacy() {
        // The selection is captured before the dialog opens so that the confirmed restore acts on
        // exactly these photos.
        final List<PrivacyPhoto> selectedImages = getSelectedImages();
        if (!checkSelectedNotNull()) {
            return;
        }
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performRestorePhotos(selectedImages);
            }
        });
    }

    /**
     * Toggles one item. When the last selection is removed, the add button comes back, but only in
     * the unnamed (all photos) mode, matching where it is shown elsewhere.
     */
    protected void selectItem(int position) {
        if (mSelectionManager.isSelected(position)) {
            mSelectionManager.deselect(position);
        } else {
            mSelectionManager.select(position);
        }
        if (mSelectionManager.getSelectedPositions().isEmpty()) {
            if (TextUtils.isEmpty(mAlbumName)) {
                mBtnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void selectMedia() {
        Intent intent = new Intent();
        intent.putExtra("fragment_id", 1);
        intent.putExtra("enter_from", "enter_photo");
        intent.putExtra("view_id",fromViewID);
        intent.setClass(getActivity(), SelectMediaActivity.class);
        // The picker is started for a result with request code 105, and the current view id is
        // passed on.
        startActivityForResult(intent, 105);
    }

    /**
     * Any loading dialog and progress are dismissed first. The photos of all returned albums are
     * then joined in album order into one list for updateData, and a null or empty result shows
     * the empty tip.
     */
    @Override
    public void setPrivacyAlbumPhotoData(List<PhotoAlbum> data) {
        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        hideProgress();
        if (TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }
        if (data != null && !data.isEmpty()) {
            List<PrivacyPhoto> imageList = new ArrayList<>();
            for (PhotoAlbum album : data) {
                imageList.addAll(album.getPhotos());
            }
            updateData(imageList);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrivacyPhotoData(List<PrivacyPhoto> list) {
        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        hideProgress();
        if (TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }
        updateData(list);
    }

    @Override
    protected void shareButtonClicked() {
        super.shareButtonClicked();
        if (MediaUtils.shouldShowShareTip(getActivity())) {
            showConfirmDialog(null, getString(R.string.media_share_dialog_tip_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button shares; dismissing the tip any other way cancels
                    // the share.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        List<PrivacyPhoto> list = getSelectedImages();
                        if (list.size()>10) {
                            showToast(getString(R.string.msg_max_share_count_tip));
                        } else {
                            mPresenter.sharePhotos(getContext(), list);
                        }
                    }
                }
            });
        } else {
            List<PrivacyPhoto> list = getSelectedImages();
            if (list.size()>10) {
                showToast(getString(R.string.msg_max_share_count_tip));
            } else {
                mPresenter.sharePhotos(getContext(), list);
            }
        }
    }

    @Override
    public void sharePhoto(List<Uri> list) {
        // Every selected photo goes into the one share.
        if (list == null || list.isEmpty()) return;
        // Failures while launching the share are printed rather than thrown, so the fragment keeps
        // running.
        try {
            ShareHelper.shareMedia(getContext(), null, list);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setPhotoData(List<String> list) {

    }
}
