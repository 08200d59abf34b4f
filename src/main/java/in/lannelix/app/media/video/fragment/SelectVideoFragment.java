/*
 * Shows the gallery's videos in a grid, lets the user pick some, and hands the picks to an
 * AlbumVideoPresenter to hide. onAttach creates the presenter, onViewCreated starts the load, and
 * the presenter answers through setVideoData. Progress of the hiding work arrives as ProgressEvent
 * posts on EventBus, registered in onCreate and unregistered in onDestroy; these posts drive the
 * progress dialog and leave select mode when the work completes. enterFrom and viewFrom decide
 * which presenter method receives the picks.
 */
package in.lannelix.app.media.video.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import in.lannelix.R;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.SelectMediaFragment;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.VideoPresenter;
import in.lannelix.app.media.mvp.MediaView;
import in.lannelix.app.media.video.adapter.SelectVideoListAdapter;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.bean.VideoAlbum;
import in.lannelix.app.media.video.presenter.AlbumVideoPresenter;
import in.lannelix.app.ui.ItemSeperator;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Picker for the gallery's videos to hide in the vault. enterFrom decides where they go:
 * "enter_video" hides them in the video vault (or in the album viewFrom), "enter_album" hides them
 * grouped by their source folder.
 */
public class SelectVideoFragment extends SelectMediaFragment implements MediaView, ItemClickListener {

    private SelectVideoListAdapter mAdapter;
    private VideoPresenter mPresenter;

    /**
     * enterFrom goes into the argument bundle, which survives recreation of the fragment; onCreate
     * reads it back.
     */
    public static SelectVideoFragment newInstance(String enterFrom) {
        Bundle args = new Bundle();
        args.putString("enter_from", enterFrom);
        SelectVideoFragment fragment = new SelectVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void addToPrivacy() {
        // After onDestroy the adapter is null, and then nothing is sent.
        if (mAdapter == null || mAdapter.getSelectVideos() == null) {
            return;
        }
        // A copy goes to the presenter, so releasing the adapter cannot empty the list it sent.
        addVideosToPrivacy(new ArrayList<>(mAdapter.getSelectVideos()));
    }

    private void addVideosToPrivacy(List<PrivacyVideo> videos) {
        // An empty selection or an unset enterFrom does nothing.
        if (videos.isEmpty() || TextUtils.isEmpty(enterFrom)) {
            return;
        }
        // Example: "enter_video" with viewFrom -1 calls encryptVideoList, and with viewFrom 3 it
        // calls encryptVideosFromView(videos, 3). "enter_album" calls encryptVideos. Any other
        // value does nothing.
        if (TextUtils.equals(enterFrom, "enter_video")) {
            if (viewFrom == -1) {
                mPresenter.encryptVideoList(videos);
            } else {
                mPresenter.encryptVideosFromView(videos, viewFrom);
            }
        } else if (TextUtils.equals(enterFrom, "enter_album")) {
            mPresenter.encryptVideos(videos);
        }
    }

    @Override
    protected void clearSelected() {
        mAdapter.clearSelected();
    }

    @Override
    protected void initRecyclerView(View root) {
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 3);
        mAdapter = new SelectVideoListAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mRvList = root.findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new ItemSeperator());
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new AccelerateInterpolator()));
        // Grid items scale in over 100 ms when added.
        mRvList.getItemAnimator().setAddDuration(100);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mTopBarTitle.setText(R.string.video_select_title);
        mTopBarTake.setVisibility(View.GONE);
        mEmptyView.setText(R.string.video_select_empty_tip);
        Drawable top = getResources().getDrawable(R.drawable.ck);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach can run again when the fragment is reattached; this check keeps the existing
        // presenter. The presenter must exist before onViewCreated calls loadVideos.
        if (mPresenter == null) {
            mPresenter = new AlbumVideoPresenter(getActivity(), this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that newInstance sets.
        enterFrom = getArguments().getString("enter_from");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Progress is hidden before the presenter is released. Nulling the adapter afterwards
        // makes a later addToPrivacy return at its null check.
        hideProgress();
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        String action = event.action;
        // Action strings other than these five are ignored.
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            // The dialog is marked completed before it is hidden, and the selection mode is then
            // left.
            if (mProgressDialog != null) {
                mProgressDialog.setCompleted(true);
            }
            hideProgress();
            exitSelectMode();
        } else if (TextUtils.equals(action, "show_error")) {
            String error = event.message;
            showError(error);
            // The error text is checked for the SD card permission message; when it matches, a
            // dialog also explains the missing permission.
            if (error != null && error.contains("Error access SD card, permission denied")) {
                showDialog("", getString(R.string.msg_sdcard_no_permission), null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide image loads pause while the fragment is not in the foreground, and onResume
        // restarts them.
        Glide.with(getActivity()).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void onRvItemClick(View view, int position) {
        // The first tap enters select mode, and deselecting the last video leaves it again.
        if (!mBottomNavi.isShowing()) {
            enterSelectMode();
        }
        if (!mAdapter.isSelected(position)) {
            mAdapter.addToSelected(position);
        } else {
            mAdapter.removeFromSelected(position);
        }
        mAdapter.notifyItemChanged(position);
        // Checked after the toggle, so removing the last selected video leaves select mode.
        if (mAdapter.getSelectVideos().isEmpty()) {
            exitSelectMode();
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, because setVideoData touches mEmptyView and mRvList.
        mPresenter.loadVideos();
    }

    /**
     * The gallery's videos. A null list, a failed load, shows the empty view.
     */
    @Override
    public void setVideoData(List<PrivacyVideo> videos) {
        // Progress is hidden first, on success and on failure alike.
        hideProgress();
        if (videos == null || videos.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mRvList.setVisibility(View.VISIBLE);
        // The adapter's data is replaced, then the whole grid is redrawn.
        mAdapter.setVideoDatas(videos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPrivacyVideoData(List<PrivacyVideo> videos) {

    }

    @Override
    public void setPrivacyVideoAlbumData(List<VideoAlbum> albums) {

    }

    @Override
    public void showError(String message) {
        // Here an error only hides progress; the show_error event path also opens the SD card
        // dialog.
        hideProgress();
    }

    @Override
    public void showComplete(String message) {

    }

    @Override
    public void shareVideo(List<Uri> uris) {

    }
}
