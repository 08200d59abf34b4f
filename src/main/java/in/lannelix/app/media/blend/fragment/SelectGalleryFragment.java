/*
 * Shows device media in a three-column selectable grid and hands the chosen items to a presenter
 * for encryption. The presenter is created in onAttach, so it exists when onViewCreated asks it to
 * load media; the result comes back through setMediaData, which also switches between the grid and
 * the empty view. Tapping cells toggles selection and enters or leaves select mode. addToPrivacy
 * sends the selection to one of three presenter calls, chosen by the enterFrom value read from the
 * arguments. ProgressEvent posts received over EventBus drive the progress dialog until onDestroy
 * unregisters and releases the presenter and adapter.
 */
package in.lannelix.app.media.blend.fragment;

import app.debug.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import in.lannelix.R;
import in.lannelix.app.media.SelectMediaFragment;
import in.lannelix.app.media.blend.adapter.SelectMediaListAdapter;
import in.lannelix.app.media.blend.bean.MediaAlbum;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.blend.presenter.PrivacyMediaPresenter;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.MediaPageView;
import in.lannelix.app.media.mvp.MediaPresenter;
import in.lannelix.app.ui.ItemSeperator;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;
import in.lannelix.app.helper.ProgressEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectGalleryFragment extends SelectMediaFragment implements MediaPageView, ItemClickListener {

    /**
     * Created in initRecyclerView and nulled in onDestroy; it holds both the media list and the
     * current selection, which addToPrivacy and onRvItemClick read.
     */
    private SelectMediaListAdapter mAdapter;
    /**
     * Built once in onAttach, which runs before onCreate and onViewCreated use it; released and
     * nulled in onDestroy.
     */
    private MediaPresenter mPresenter;

    @Override
    protected void addToPrivacy() {
        // Nothing is sent while the adapter is missing or returns no selection list; an empty
        // selection is dropped later in addMediaToPrivacy.
        if (mAdapter != null) {
            if (mAdapter.getSelectImgs() != null ){
                this.addMediaToPrivacy(mAdapter.getSelectImgs());
            }
        }
    }

    @Override
    protected void addToPrivacyFromThird() {

    }

    private void addMediaToPrivacy(List<PrivacyMedia> medias){
        // Without an enterFrom value there is no destination for the media, so nothing is
        // encrypted.
        if (medias == null || medias.isEmpty() || TextUtils.isEmpty(enterFrom)) {

            return;
        }

        Logger.trace("addMediaToPrivacy, enterFrom:" + enterFrom);
        // Only two entry values lead anywhere. From the photo and video entry, a viewFrom of -1
        // encrypts the plain list and any other value is passed along with it; from the album
        // entry the list goes to encryptMedia. Any other enterFrom does nothing.
        if (TextUtils.equals(enterFrom, "enter_photo_video")) {
            if (viewFrom == -1) {
                mPresenter.encryptMediaList(medias);
            } else {
                mPresenter.encryptMediaFromView(medias, viewFrom);
            }
        } else if (TextUtils.equals(enterFrom, "enter_album")) {
            mPresenter.encryptMedia(medias);
        }
    }

    @Override
    protected void clearSelected() {
        // The whole grid is redrawn because any previously selected cell may change.
        mAdapter.clearSelected();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initRecyclerView(View parentView) {
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 3);
        ItemSeperator decoration = new ItemSeperator();
        mAdapter = new SelectMediaListAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mRvList = parentView.findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(decoration);
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new AccelerateInterpolator()));
        // Added items scale in over 100 ms. This method must run before setMediaData, which uses
        // mAdapter and mRvList.
        mRvList.getItemAnimator().setAddDuration(100);
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        mTopBarTitle.setText(R.string.media_select_title);
        mTopBarTake.setVisibility(View.GONE);
        mTopBarTake.setImageResource(R.drawable.cf);
        mEmptyView.setText(R.string.photo_select_empty_tip);
        // The drawable sits above the empty-state text, in the top slot of the compound drawables.
        Drawable top = getResources().getDrawable(R.drawable.ch);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
    }

    /**
     * The entry value travels in the arguments under enter_from, where onCreate reads it back, so
     * onCreate needs these arguments to be present.
     */
    public static SelectGalleryFragment newInstance(String enterFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("enter_from", enterFrom);
        SelectGalleryFragment fragment = new SelectGalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null intent is handled. A missing or empty
        // gallery_select_result list is ignored; otherwise the strings go to the string-list form
        // of addToPrivacy.
        if (requestCode == 1 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("gallery_select_result");
            if (list == null || list.isEmpty()) {
                return;
            }
            addToPrivacy(list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mPresenter == null) {
            mPresenter = new PrivacyMediaPresenter(getActivity(), this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFrom = getArguments().getString("enter_from");
        // Registered here and unregistered in onDestroy, so ProgressEvent posts reach the fragment
        // for its whole created lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses any progress dialog that is still showing so it does not outlive the fragment.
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
        // The action string picks the dialog call; unrecognised actions are ignored.
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            // The dialog is marked completed before it is hidden.
            mProgressDialog.setCompleted(true);
            hideProgress();
        } else if (TextUtils.equals(action, "show_error")) {
            String str = event.message;
            showError(str);
            // A storage permission failure is recognised by its message text and also gets an
            // explanatory dialog, on top of hiding progress.
            if (str != null && str.contains("Error access SD card, permission denied")) {
                showDialog("", getString(R.string.msg_sdcard_no_permission), null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide loads for the grid pause while the fragment is not resumed and restart in
        // onResume.
        Glide.with(getActivity()).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void onRvItemClick(View view, int position) {
        // The first tap enters select mode. Each tap then toggles that position, and once the last
        // selection is removed the fragment leaves select mode again.
        if(!mBottomNavi.isShowing()) {
            enterSelectMode();
        }
        if(!mAdapter.isSelected(position)){
            mAdapter.addToSelected(position);
        } else {
            mAdapter.removeFromSelected(position);
        }
        mAdapter.notifyItemChanged(position);
        if(mAdapter.getSelectImgs().isEmpty()) {
            exitSelectMode();
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading; the list arrives later through setMediaData.
        mPresenter.loadMedia();
    }

    @Override
    public void setMediaData(List<PrivacyMedia> mediaList) {
        // The loading and progress dialogs are closed whatever the outcome.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        hideProgress();

        // A null list is shown the same way as a list with no media.
        if (mediaList == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }
        int oldItemCount = mAdapter.getItemCount();
        int newItemCount = mediaList.size();
        mAdapter.setMediaData(mediaList);
        if (newItemCount > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            // Animate newly added items when the list grew, otherwise drop the rows past the new
            // end and refresh the rest
            if (oldItemCount < newItemCount) {
                // For example, 10 rows becoming 15 inserts 5 rows at position 0. 15 becoming 10
                // removes rows 10 to 14 and refreshes rows 0 to 9. Equal counts remove nothing and
                // refresh every row.
                mAdapter.notifyItemRangeInserted(0, newItemCount - oldItemCount);
            } else {
                mAdapter.notifyItemRangeRemoved(newItemCount, oldItemCount - newItemCount);
                mAdapter.notifyItemRangeChanged(0, newItemCount);
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            mRvList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrivacyAlbumMediaData(List<MediaAlbum> list) {

    }

    @Override
    public void setPrivacyMediaData(List<PrivacyMedia> list) {

    }

    @Override
    public void shareMedia(List<Uri> list) {

    }

    @Override
    public void showComplete(String errMsg) {
        // Completion closes the whole host activity; errMsg is not inspected.
        onDestroy();
        getActivity().finish();
    }

    /**
     * Only hides progress; the message itself is not displayed.
     */
    public void showError(String msg) {
        hideProgress();
    }

    public void showToast(String message) {

    }
}
