/*
 * Shows hidden videos in a three-column grid and lets the user select them to delete, restore or
 * share, with the work done by a VideoPresenter created on attach. onViewCreated asks the
 * presenter for data, and its callbacks (setPrivacyVideoData, setPrivacyVideoAlbumData) feed
 * updateData, which picks insert, remove or change notifications by comparing the old and new item
 * counts. As a side effect, getSelectedVideos records the selected adapter positions in
 * mDeletedPositions, so a later shrink can animate exactly those rows away. Progress for long
 * operations arrives as ProgressEvent posts on the default EventBus, which are received only
 * between onResume and onPause.
 */
package in.lannelix.app.media.video.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.Nullable;

import in.lannelix.R;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.helper.ShareHelper;
import in.lannelix.app.media.PrivacyMediaFragment;
import in.lannelix.app.media.SelectCoverActivity;
import in.lannelix.app.media.SelectMediaActivity;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.util.MediaUtils;
import in.lannelix.app.media.mvp.VideoPresenter;
import in.lannelix.app.media.mvp.MediaView;
import in.lannelix.app.media.video.VideoPageActivity;
import in.lannelix.app.media.video.adapter.PrivacyVideoAdapter;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.bean.VideoAlbum;
import in.lannelix.app.media.video.presenter.AlbumVideoPresenter;
import in.lannelix.common.animation.recyclerview.SlideAlphaInRightAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;
import in.lannelix.common.widget.GridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyVideoFragment extends PrivacyMediaFragment implements
        MediaView, ItemClickListener {

    /**
     * The home album these videos belong to, or -1. New videos are hidden into it.
     */
    public int fromViewID = -1;
    private VideoPresenter mPresenter;
    private PrivacyVideoAdapter mAdapter;
    /**
     * Adapter positions from the last getSelectedVideos call; notifyItemDeleted consumes and
     * clears them when the list shrinks.
     */
    private List<Integer> mDeletedPositions = new ArrayList<>();

    /**
     * The selection is copied so the loop works on a snapshot, and mDeletedPositions is rebuilt on
     * every call, so only the latest call's positions are kept.
     */
    private List<PrivacyVideo> getSelectedVideos() {
        mDeletedPositions.clear();
        List<PrivacyVideo> datas = new ArrayList<>();
        List<Integer> selectedPositions = new ArrayList<>(mSelectionManager.getSelectedPositions());
        for (int position : selectedPositions) {
            datas.add(mAdapter.getMediaAt(position));
            mDeletedPositions.add(position);
        }
        return datas;
    }

    public static PrivacyVideoFragment newInstance(String albumPath, String albumName) {
        Bundle args = new Bundle();
        args.putString("album_name", albumName);
        args.putString("album_path", albumPath);
        PrivacyVideoFragment fragment = new PrivacyVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removals are announced from the highest position down so the lower indices stay valid; for
     * example, recorded positions [2, 5, 3] are notified as 5, 3, 2. With nothing recorded, the
     * whole list is refreshed instead.
     */
    private void notifyItemDeleted() {
        if (mDeletedPositions.isEmpty()) {
            mAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(mDeletedPositions);
            Collections.reverse(mDeletedPositions);
            for (int position : mDeletedPositions) {
                mAdapter.notifyItemRemoved(position);
            }
            mDeletedPositions.clear();
        }
    }

    private void performDeleteVideos() {
        if (!mSelectionManager.isSelectionMode()) return;
        // Positions must be read before exitSelectionMode, which empties them.
        List<PrivacyVideo> datas = getSelectedVideos();
        mSelectionManager.exitSelectionMode();
        mPresenter.deleteVideos(datas);
    }

    /**
     * datas is the snapshot taken when the dialog opened; if selection mode ended while the dialog
     * was open, the restore is dropped.
     */
    private void performRestoreVideos(List<PrivacyVideo> datas) {
        if (!mSelectionManager.isSelectionMode()) return;
        mSelectionManager.exitSelectionMode();
        mPresenter.decryptVideos(datas);
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.title_confirm)
                .setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                performDeleteVideos();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    /**
     * Opens the pager at the tapped position with the album name, path and home-album id, so it
     * can show the same set of videos.
     */
    private void showVideoThumb(View v, int position) {
        Intent intent = new Intent(getActivity(), VideoPageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("album_name", mAlbumName);
        intent.putExtra("album_path", mAlbumPath);
        intent.putExtra("view_id", fromViewID);
        startActivity(intent);
    }

    /**
     * A null list shows the empty view and leaves the adapter untouched. When the list grows, the
     * new items are announced at the top: old 4 and new 6 inserts positions 0 and 1 and scrolls
     * there. When it shrinks, the positions recorded by the last getSelectedVideos are used. An
     * equal count refreshes every row in place.
     */
    private void updateData(List<PrivacyVideo> data) {
        if(data == null){
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }
        int oldSize = mAdapter.getItemCount();
        int newSize = data.size();
        mAdapter.setMediaData(data);
        if (newSize > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            if (oldSize < newSize) {
                mAdapter.notifyItemRangeInserted(0, newSize - oldSize);
                mRvList.smoothScrollToPosition(0);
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

    /**
     * The cover picker gets the first video's id when the grid has one; when the grid is empty it
     * is started without a media id.
     */
    public void changeCover() {
        Intent intent = new Intent(getActivity(), SelectCoverActivity.class);
        PrivacyVideo privacyVideo = mAdapter.getMediaAt(0);
        intent.putExtra("media_type", 1);
        if (privacyVideo != null) {
            intent.putExtra("media_id", privacyVideo.getId());
        }
        startActivity(intent);
    }

    /**
     * Asks for confirmation only when something is selected; the deletion itself runs from the
     * dialog's OK button.
     */
    @Override
    protected void deleteMedia() {
        if (mSelectionManager.getSelectedPositions().size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected), Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * The adapter and the selection manager each get a reference to the other before the adapter
     * is attached to the list; new rows slide in over 120 milliseconds.
     */
    @Override
    protected void initRecyclerView(View rootView) {
        mAdapter = new PrivacyVideoAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mAdapter.setSelectionManager(mSelectionManager);
        mSelectionManager.setAdapter(mAdapter);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 3);
        int space = getResources().getDimensionPixelSize(R.dimen.f2);
        mRvList = rootView.findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new GridItemDecoration(space));
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new SlideAlphaInRightAnimator(new DecelerateInterpolator()));
        mRvList.getItemAnimator().setAddDuration(120);
    }

    /**
     * The title shows only the last path segment of the album name, or the generic video title
     * when there is no album.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        if (TextUtils.isEmpty(mAlbumName)) {
            mTopBarBack.setText(R.string.video_privacy_title);
        } else {
            mTopBarBack.setText(new File(mAlbumName).getName());
        }
        mEmptyView.setText(R.string.video_privacy_empty_tip);
        Drawable drawable = getResources().getDrawable(R.drawable.ck);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is rebuilt on each attach and released in onDetach.
        mPresenter = new AlbumVideoPresenter(getActivity(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle that newInstance sets.
        mAlbumName = getArguments().getString("album_name");
        mAlbumPath = getArguments().getString("album_path");
    }

    @Override
    public void onDetach() {
        // Releases and drops the presenter, adapter and position list; of these, onAttach rebuilds
        // only the presenter.
        super.onDetach();
        if(mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
        if(mDeletedPositions != null) {
            mDeletedPositions.clear();
            mDeletedPositions = null;
        }
        if(mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        // Dispatches on the event's action string. show_complete hides the progress before showing
        // its message, and unknown actions are ignored.
        String type = event.action;
        if (TextUtils.equals(type, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(type, "hide_progress")) {
            hideProgress();
        } else if(TextUtils.equals(type, "update_progress")){
            updateProgress();
        } else if(TextUtils.equals(type, "show_complete")){
            hideProgress();
            showComplete(event.message);
        } else if(TextUtils.equals(type, "show_error")){
            showError(event.message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts only while resumed, so events posted while the fragment is paused are
        // not received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The isRegistered check prevents registering twice; any failure is only printed.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onRvItemClick(View view, int position) {
        // In selection mode a tap toggles the item; otherwise it opens the video pager.
        if (mSelectionManager.isSelectionMode()) {
            selectItem(position);
        } else {
            showVideoThumb(view, position);
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {
        // A long press starts selection at that item and hides the add button; during selection,
        // long presses do nothing.
        if (!mSelectionManager.isSelectionMode()) {
            mSelectionManager.startSelection(position);
            mBtnAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No album name means the all-videos view, which loads everything (or, for a home album,
        // its videos); otherwise only that album is loaded.
        if (TextUtils.isEmpty(mAlbumName)) {
            if (fromViewID == -1) {
                mPresenter.prepareAndLoad();
            } else {
                mPresenter.loadAlbumVideos(fromViewID);
            }
        } else {
            mPresenter.loadAlbums(mAlbumPath, mAlbumName);
        }
    }

    @Override
    protected void restoreFromPrivacy() {
        // The selection is read before the dialog opens, so the restore acts on what was selected
        // at that moment. This also sets mDeletedPositions for the list update that follows.
        final List<PrivacyVideo> videos = getSelectedVideos();
        if (videos.size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected), Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performRestoreVideos(videos);
                        }
                    });
        }
    }

    protected void selectItem(int position) {
        if (mSelectionManager.isSelected(position)) {
            mSelectionManager.deselect(position);
        } else {
            mSelectionManager.select(position);
        }
        // When the selection becomes empty, the add button comes back (only in the all-videos
        // view), but selection mode is not left here.
        if (mSelectionManager.getSelectedPositions().isEmpty()) {
            if (TextUtils.isEmpty(mAlbumName)) {
                mBtnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void selectMedia() {
        Intent intent = new Intent();
        intent.putExtra("fragment_id", 2);
        intent.putExtra("enter_from", "enter_video");
        // Passes the home-album id to the picker along with the fragment and entry settings.
        intent.putExtra("view_id", fromViewID);
        intent.setClass(getActivity(), SelectMediaActivity.class);
        startActivity(intent);
    }

    @Override
    public void setPrivacyVideoAlbumData(List<VideoAlbum> videoAlbums) {
        // Closes any loading UI, then flattens the albums' videos into one list in album order. A
        // null or empty album list shows the empty view and leaves the adapter as it was.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        hideProgress();
        if(TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }
        if (videoAlbums == null || videoAlbums.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }

        List<PrivacyVideo> datas = new ArrayList<>();
        for (VideoAlbum album : videoAlbums) {
            datas.addAll(album.getVideos());
        }
        updateData(datas);
    }

    @Override
    public void setPrivacyVideoData(List<PrivacyVideo> videos) {
        // Does the same loading cleanup as the album callback, but a null list is passed on for
        // updateData to handle.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        hideProgress();
        if(TextUtils.isEmpty(mAlbumName)) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }
        updateData(videos);
    }

    @Override
    public void setVideoData(List<PrivacyVideo> videos) {

    }

    public void playVideo(Uri uri) {

    }

    @Override
    protected void shareButtonClicked() {
        super.shareButtonClicked();
        // When the share tip is due, sharing waits for the tip dialog's positive button; otherwise
        // it starts at once. In both cases the selection is read again at that moment, and more
        // than ten selected videos (for example 11) only shows a toast.
        if (MediaUtils.shouldShowShareTip(getActivity())) {
            showConfirmDialog(null, getString(R.string.media_share_dialog_tip_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (getSelectedVideos().size() > 10) {
                            showToast(getString(R.string.msg_max_share_count_tip));
                        } else {
                            mPresenter.shareVideos(getContext(), getSelectedVideos());
                        }
                    }
                }
            });
        } else {
            if (getSelectedVideos().size() > 10) {
                showToast(getString(R.string.msg_max_share_count_tip));
            } else {
                mPresenter.shareVideos(getContext(), getSelectedVideos());
            }
        }
    }

    @Override
    public void shareVideo(List<Uri> files) {
        if(files != null && !files.isEmpty()){
            // Every selected video goes into the one share.
            ShareHelper.shareMedia(getContext(), null, files);
        }
    }
}
