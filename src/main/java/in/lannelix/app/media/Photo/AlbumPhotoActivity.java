/*
 * Shows the photos of one album in a four-column grid and lets the user pick some of them. The
 * photo list either arrives in the launching intent or is loaded by AlbumPresenterImpl, which
 * calls back setAlbumPhotoData. Taps go through SelectionToolbarHelper, which is the selection
 * state shared with AlbumPhotoAdapter. The confirm button either returns the chosen paths to the
 * caller or starts FileProcesseService with the "action_encrypt" action. That service's progress
 * comes back as ProgressEvent posts on EventBus, and onEventMainThread turns them into dialogs.
 */
package in.lannelix.app.media.Photo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.media.FileProcesseService;
import in.lannelix.app.media.Photo.adapter.AlbumPhotoAdapter;
import in.lannelix.app.media.Photo.bean.Album;
import in.lannelix.app.media.Photo.presenter.AlbumPresenterImpl;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.AlbumView;
import in.lannelix.app.ui.ItemSeperator;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.common.widget.FixGridLayoutManager;
import in.lannelix.common.widget.LoadingDialog;
import in.lannelix.common.widget.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.debug.log.Logger;

/**
 * Acts as the adapter's item-click listener, the click listener for the toolbar and bottom-bar
 * buttons, and the AlbumView that the presenter reports to.
 */
public class AlbumPhotoActivity extends BaseActivity implements ItemClickListener, View.OnClickListener,
        AlbumView {

    private TextView mBottomOk, mBottomCancel;
    private TextView mSelect, mCancel;
    private View mSelectTop;

    private RecyclerView mRvList;
    private View mBottomControl;
    private Toolbar mToolbar;
    private AlbumPhotoAdapter mAdapter;
    /**
     * Holds which positions are selected and whether selection mode is on. It is created in
     * initBottomNavi and then handed to the adapter in initRecyclerView, so both sides read the
     * same state.
     */
    private SelectionToolbarHelper mSelectManager;
    private TextView mEmpty;
    private TextView mTopTitle;
    private LoadingProgressDialog mProgressDialog;
    /**
     * Read from the intent. When it is empty, returnSelected gives the paths back as the activity
     * result; otherwise it sends them to the encryption service.
     */
    private String mAlbumPath;
    private AlbumPresenterImpl mPresenter;
    private View mRootView;
    /**
     * Created only when photos must be loaded through the presenter. hideProgress dismisses it.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        // initView must run first, because applyTheme and initData both use the views it looks up
        // and the adapter it creates.
        initView();
        applyTheme();
        initData();
    }

    private void applyTheme() {
        ThemeItem theme = ThemeManager.getCurrentTheme(this);
        int primaryColor = theme.getToolbarColor();
        StatusBarUtils.setStatusBarColor(this, primaryColor);
        mToolbar.setBackgroundColor(primaryColor);
        mSelectTop.setBackgroundColor(primaryColor);
        mRvList.setBackgroundColor(theme.getListBackgroundColor());
        mBottomControl.setBackgroundColor(theme.getBottomBarColor());
        mBottomOk.setTextColor(theme.getBottomBarIconColor());
        mBottomCancel.setTextColor(theme.getBottomBarIconColor());
        mRootView.setBackgroundColor(theme.getListBackgroundColor());
        mEmpty.setTextColor(theme.getEmptyTextColor());
        // Index 1 of the relative compound drawables is the top drawable. This relies on initView
        // having set it; otherwise that slot would be null.
        mEmpty.getCompoundDrawablesRelative()[1].setColorFilter(theme.getEmptyIconColor(), PorterDuff.Mode.SRC_IN);
    }

    private void initData() {
        Intent intent = getIntent();
        mAlbumPath = intent.getStringExtra("album_path");
        ArrayList<String> dataArray = intent.getStringArrayListExtra("photos_in_album");
        // With no photo list in the intent, the activity shows the loading dialog, loads the album
        // through the presenter and listens for progress events. With a list, it shows the list at
        // once and takes the title from "album_name".
        if (dataArray == null || dataArray.isEmpty()) {
            if (mLoadingDialog == null)
                mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
            // The title is the last path segment, so "/sdcard/DCIM/Camera" shows "Camera". The
            // album path must be non-null here, because the File constructor throws on a null
            // pathname.
            File file = new File(mAlbumPath);
            mTopTitle.setText(file.getName());
            mPresenter = new AlbumPresenterImpl(this, this);
            mPresenter.loadAlbumPhotos(mAlbumPath);
            // Registration happens only on the loading path. Events sent while the list came from
            // the intent are not received.
            EventBus.getDefault().register(this);
        } else {
            String albumName = intent.getStringExtra("album_name");
            mTopTitle.setText(albumName);
            updateData(dataArray);
        }
    }

    private void initView() {
        mEmpty = findViewById(R.id.qp);

        Drawable drawable = getResources().getDrawable(R.drawable.ch);
        mEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);

        mRootView = findViewById(R.id.b2);

        initToolbar();
        initBottomNavi();
        initRecyclerView();
    }

    private void initToolbar() {
        mTopTitle = findViewById(R.id.q6);
        mToolbar = findViewById(R.id.q1);
        mSelectTop = findViewById(R.id.ij);
        mSelect = findViewById(R.id.du);
        mCancel = findViewById(R.id.dt);
        mSelect.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mTopTitle.setOnClickListener(this);

        // Recolors only the TextViews that are direct children of the toolbar; views nested deeper
        // are not reached.
        for (int i = 0; i < mToolbar.getChildCount(); i++) {
            if (mToolbar.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) mToolbar.getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.gv));
            }
        }
    }

    private void initBottomNavi() {
        mBottomControl = findViewById(R.id.cl);
        mBottomOk = findViewById(R.id.jd);
        mBottomCancel = findViewById(R.id.jb);
        mBottomOk.setOnClickListener(this);
        mBottomCancel.setOnClickListener(this);

        // The helper receives the selection header, the toolbar and the bottom bar. It must exist
        // before initRecyclerView passes it to the adapter.
        mSelectManager = new SelectionToolbarHelper(mSelectTop);
        mSelectManager.setToolbar(mToolbar);
        mSelectManager.setBottomBar(mBottomControl);
    }

    @Override
    public void onClick(View v) {
        // Both cancel views leave selection mode, the bottom confirm view returns the selection,
        // the select view toggles select-all, and tapping the title acts like Back.
        switch (v.getId()) {
            case R.id.jb:
            case R.id.dt:
                exitSelectMode();
                break;
            case R.id.jd:
                returnSelected();
                break;
            case R.id.du:
                mSelectManager.toggleSelectAll();
                break;
            case R.id.q6:
                onBackPressed();
                break;
        }
    }

    protected void exitSelectMode() {
        mSelectManager.exitSelectionMode();
    }

    @Override
    public void onBackPressed() {
        // While selecting, Back only leaves selection mode; a second Back finishes the activity.
        if (mSelectManager.isSelectionMode()) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }

    }

    private List<String> getSelectedData() {
        List<String> dataList = new ArrayList<>();
        // Positions come in the order the helper's collection yields them. A position whose
        // adapter data is empty is skipped, so the list can be shorter than the selection.
        Iterator<Integer> iterator = mSelectManager.getSelectedPositions().iterator();
        while (iterator.hasNext()) {
            Integer position = iterator.next();
            String data = mAdapter.getPhotoDataAt(position);
            if (!TextUtils.isEmpty(data))
                dataList.add(data);
        }
        return dataList;
    }

    @Override
    public void onRvItemClick(View view, int position) {
        // The first tap outside selection mode starts selection at that item; each later tap
        // toggles one item.
        if (mSelectManager.isSelectionMode()) {
            selectItem(position);
        } else {
            mSelectManager.startSelection(position);
        }
    }

    protected void selectItem(int position) {
        if (mSelectManager.isSelected(position)) {
            mSelectManager.deselect(position);
        } else {
            mSelectManager.select(position);
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }

    private void initRecyclerView() {
        mAdapter = new AlbumPhotoAdapter(this);
        mAdapter.setItemClickListener(this);
        mAdapter.setSelectManager(mSelectManager);
        mSelectManager.setAdapter(mAdapter);

        // Four photos per row in the grid.
        int spanCount = 4;
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(this, spanCount);
        ItemSeperator itemDecoration = new ItemSeperator();
        mRvList = findViewById(R.id.n8);
        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(itemDecoration);
        ScaleInAnimator itemAnimator = new ScaleInAnimator(new DecelerateInterpolator());
        mRvList.setItemAnimator(itemAnimator);
        RecyclerViewHelper.setup(mRvList, 0);
    }

    private void returnSelected() {
        List<String> dataList = getSelectedData();
        // With nothing selected, a toast appears and the screen stays as it is.
        if (dataList == null || dataList.isEmpty()) {
            Toast.makeText(this, R.string.msg_empty_selected, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        ArrayList<String> resultList = new ArrayList<>();
        for (String data : dataList) {
            resultList.add("file://" + data);
        }
        // Without an album path, the list goes back under "gallery_select_result" and the activity
        // closes. With one, the service is started and the activity stays open, so its
        // ProgressEvent posts can drive the dialogs here.
        if (TextUtils.isEmpty(mAlbumPath)) {
            Intent data = new Intent();
            data.putStringArrayListExtra("gallery_select_result", resultList);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent data = new Intent(this, FileProcesseService.class);
            data.putExtra("process_type", 100);
            data.putExtra("process_extra", "photo_album");
            data.putParcelableArrayListExtra("data_list", (ArrayList) resultList);
            data.setAction("action_encrypt");
            startService(data);
        }
    }

    private void showProgress(int max, String label) {
        // Dismissing first also closes the loading dialog, so only the progress dialog is left on
        // screen.
        hideProgress();
        // The dialog is built once with the first max; setMax updates it for later runs.
        if (mProgressDialog == null)
            mProgressDialog = new LoadingProgressDialog(this, max);

        if (mProgressDialog == null || mProgressDialog.isShowing())
            return;

        mProgressDialog.setMax(max);
        mProgressDialog.setMessage(label);
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and the adapter, then nulls the fields so the activity keeps no
        // references to them.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        hideProgress();
        mProgressDialog = null;
        mLoadingDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        String action = event.action;
        Logger.debug("onEventMainThread: " + action);
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            mProgressDialog.setCompleted(true);
            hideProgress();
        } else if (TextUtils.equals(action, "show_error")) {
            hideProgress();
            String msg = event.message;
            if (msg != null && msg.contains("Error access SD card, permission denied")) {
                Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setAlbumData(ArrayList<Album> albums) {

    }

    @Override
    public void setAlbumPhotoData(List<String> dataList) {
        // Closes the loading dialog that initData showed before the presenter call.
        hideProgress();
        updateData(dataList);
        // Enter selection mode and select every loaded photo
        mSelectManager.startSelection(0);
        mSelectManager.toggleSelectAll();
    }

    private void updateData(List<String> dataList) {
        // A null or empty list shows the empty view and hides the grid. The adapter is not touched
        // in this case, so it keeps its previous data.
        if (dataList == null || dataList.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }
        int oldSize = mAdapter.getItemCount();
        int newSize = dataList.size();
        mAdapter.setPhotoDatas(dataList);
        if (newSize > 0) {
            mEmpty.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            // When the list grows, only the extra count is announced as inserted at position 0;
            // going from 0 to 12 photos inserts 12 at 0. Otherwise the first newSize items are
            // announced as changed, so going from 12 to 8 marks positions 0 to 7.
            if (oldSize < newSize) {
                mRvList.smoothScrollToPosition(0);
                mAdapter.notifyItemRangeInserted(0, newSize - oldSize);
            } else {
                mAdapter.notifyItemRangeChanged(0, newSize);
            }
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
