package in.lannelix.app.media.Photo.fragment;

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
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.media.Photo.SelectAlbumActivity;
import in.lannelix.app.media.Photo.adapter.SelectPhotoListAdapter;
import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.presenter.PrivacyPhotoPresenterImpl;
import in.lannelix.app.media.SelectMediaFragment;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.PrivacyPhotoView;
import in.lannelix.app.media.mvp.PrivacyPresenter;
import in.lannelix.app.ui.ItemSeperator;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.FixGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectPhotoFragment extends SelectMediaFragment implements
        PrivacyPhotoView, ItemClickListener {
    private PrivacyPresenter mPresenter;
    private SelectPhotoListAdapter mAdapter;

    /**
     * addToPrivacy acts only when this is "enter_photo" or "enter_album"; any other value, or an
     * empty one, makes it return without encrypting.
     */
    public static SelectPhotoFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("enter_from", from);
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Request code 1: photos picked from the system gallery albums.
    private void selectPhotoFromGallery() {
        startActivityForResult(new Intent(getActivity(), SelectAlbumActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            ArrayList<String> selectResult = data.getStringArrayListExtra("gallery_select_result");
            if (selectResult != null && !selectResult.isEmpty()) {
                addToPrivacy(selectResult);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFrom = getArguments().getString("enter_from");
        // Paired with the unregister in onDestroy, so events are received while the fragment is
        // paused as well.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hideProgress();
        if (mPresenter != null) {
            // Detaching before nulling the field lets the presenter drop its reference to this
            // view.
            mPresenter.detachView();
            mPresenter = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mTopBarTitle.setText(R.string.photo_select_title);
        mTopBarTake.setVisibility(View.VISIBLE);
        mTopBarTake.setImageResource(R.drawable.ic_top_bar_take);
        mEmptyView.setText(R.string.photo_select_empty_tip);
        Drawable top = getResources().getDrawable(R.drawable.ic_empty_photo);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, top, null ,null);
    }

    @Override
    protected void initRecyclerView(View root) {
        // Four columns; the 100 ms add duration shortens the insert animation that setPhotoData
        // triggers.
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 4);
        ItemSeperator itemSeperator = new ItemSeperator();
        mAdapter = new SelectPhotoListAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mRvList = root.findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(itemSeperator);
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new AccelerateInterpolator()));
        mRvList.getItemAnimator().setAddDuration(100L);
    }

    @Override
    protected void addToPrivacy(List<String> filePaths) {
        if (filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(enterFrom)) {
            return;
        }
        if (TextUtils.equals(enterFrom, "enter_photo")) {
            // A viewFrom of -1 sends the paths to encryptPhotos; any other value sends them to
            // encryptFromView with that id.
            if (viewFrom == -1)
                mPresenter.encryptPhotos(filePaths);
            else
                mPresenter.encryptFromView(filePaths, viewFrom);
        } else if (TextUtils.equals(enterFrom, "enter_album")) {
            // The album path ignores viewFrom.
            mPresenter.encryptPhotoAlbum(filePaths);
        }
    }

    @Override
    protected void addToPrivacy() {
        if (mAdapter == null || mAdapter.getSelectImgs() == null)
            return;
        selectImgs.clear();
        List<String> paths = mAdapter.getSelectImgs();
        for(String path: paths) {
            selectImgs.add("file://"+path);
        }
        addToPrivacy(selectImgs);
    }

    @Override
    protected void clearSelected() {
        mAdapter.clearSelected();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addToPrivacyFromThird() {
        selectPhotoFromGallery();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mPresenter == null) {
            mPresenter = new PrivacyPhotoPresenterImpl(getActivity(), this);
        }
    }

    @Override
    public void onRvItemClick(View view, int position) {
        // Whether mBottomNavi is showing acts as the selection-mode flag, so the first tap opens
        // selection mode before toggling the item.
        if (!mBottomNavi.isShowing()) {
            enterSelectMode();
        }
        if (!mAdapter.isSelected(position)) {
            mAdapter.addToSelected(position);
        } else {
            mAdapter.removeFromSelected(position);
        }
        mAdapter.notifyItemChanged(position);
        // Deselecting the last selected item leaves selection mode.
        if (mAdapter.getSelectImgs().isEmpty()) {
            exitSelectMode();
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists by now because onAttach runs before onViewCreated.
        mPresenter.loadPhotoPaths();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Glide image loads are paused in onPause and resumed here.
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(getActivity()).pauseRequests();
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        String msgType = event.action;
        if (TextUtils.equals(msgType, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(msgType, "hide_progress")) {
            this.hideProgress();
        } else if (TextUtils.equals(msgType, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(msgType, "show_complete")) {
            // The dialog is marked completed before it is hidden; showComplete then closes the
            // activity.
            mProgressDialog.setCompleted(true);
            this.hideProgress();
            showComplete(event.message);
        } else if (TextUtils.equals(msgType, "show_error")) {
            String error = event.message;
            showError(error);
            // The extra dialog appears only when the error text contains this phrase; otherwise
            // showError just hides the progress.
            if (error != null && error.contains("Error access SD card, permission denied")) {
                showDialog("", getString(R.string.msg_sdcard_no_permission), null);
            }
        }
    }

    @Override
    public void setPhotoData(List<String> list) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        hideProgress();
        // A null list shows the empty view and leaves the adapter data untouched.
        if (list == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }
        // oldSize must be read before setMediaData. For example, 10 items growing to 14 notifies 4
        // inserts at position 0. Fewer items remove the rows past the new end; the rest refresh.
        final int oldSize = mAdapter.getItemCount();
        final int size = list.size();
        mAdapter.setMediaData(list);
        if (size > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            if (oldSize < size) {
                mAdapter.notifyItemRangeInserted(0, size-oldSize);
            } else {
                // When the sizes match, the removal count is 0 and only the change notice has any
                // effect; for example, 14 shrinking to 10 removes rows 10 to 13 and refreshes rows
                // 0 to 9.
                mAdapter.notifyItemRangeRemoved(size, oldSize - size);
                mAdapter.notifyItemRangeChanged(0, size);
            }

        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // An empty list uses a full refresh instead of ranged notices.
            mAdapter.notifyDataSetChanged();
            mRvList.setVisibility(View.GONE);
        }
    }

    public void showError(String error) {
        // The error text is not used; only the progress display is hidden.
        hideProgress();
    }

    public void showToast(String message) {

    }

    @Override
    public void setPrivacyPhotoData(List<PrivacyPhoto> datas) {

    }

    @Override
    public void showComplete(String msg) {
        // Runs this fragment's own teardown (EventBus unregister, presenter detach, adapter
        // release) before finishing the host activity.
        onDestroy();
        getActivity().finish();
    }

    @Override
    public void setPrivacyAlbumPhotoData(List<PhotoAlbum> albumList) {

    }

    @Override
    public void sharePhoto(List<Uri> uriList) {

    }
}
