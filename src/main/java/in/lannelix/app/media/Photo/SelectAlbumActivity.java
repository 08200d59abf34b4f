/*
 * Shows the list of photo albums and returns the result of picking a photo from one of them to
 * whoever started this screen. onCreate finds the views, themes them, then builds
 * AlbumPresenterImpl with this activity as both context and view and asks it to load albums. The
 * presenter answers through setAlbumData, which fills SelectAlbumAdapter or shows the empty view.
 * Tapping an album opens AlbumPhotoActivity with that album's paths and name under request code
 * 107. An OK result from it is handed back unchanged and this screen closes, while tapping the
 * title closes it without setting a result.
 */
package in.lannelix.app.media.Photo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.media.Photo.adapter.SelectAlbumAdapter;
import in.lannelix.app.media.Photo.bean.Album;
import in.lannelix.app.media.Photo.presenter.AlbumPresenterImpl;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.AlbumPresenter;
import in.lannelix.app.media.mvp.AlbumView;
import in.lannelix.app.media.video.view.VideoListDecoration;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.animation.recyclerview.SlideAlphaInRightAnimator;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumActivity extends BaseActivity implements ItemClickListener,AlbumView,View.OnClickListener {
    private Toolbar mToolbar;
    private RecyclerView mRvList;
    private TextView mTopTitle;
    private SelectAlbumAdapter mAdapter;
    private AlbumPresenter mPresenter;
    private TextView mEmpty;
    private View mSpace;
    private View mRootView;

    /**
     * Must run after initView, since it uses views that method looks up. Each call adds another
     * divider decoration of size 1 to the list, so it is only called once, from onCreate.
     */
    private void applyTheme() {
        ThemeItem theme = ThemeManager.getCurrentTheme(this);
        int color = theme.getToolbarColor();
        StatusBarUtils.setStatusBarColor(this, color);
        mToolbar.setBackgroundColor(color);
        mRvList.setBackgroundColor(theme.getListBackgroundColor());
        mRootView.setBackgroundColor(theme.getListBackgroundColor());
        mSpace.setBackgroundColor(theme.getDividerColor());
        VideoListDecoration videoListDecoration = new VideoListDecoration();
        videoListDecoration.setColor(theme.getDividerColor());
        videoListDecoration.setSize(1);
        mRvList.addItemDecoration(videoListDecoration);
        mEmpty.setTextColor(theme.getEmptyTextColor());
        // Index 1 of the relative compound drawables is the top one set in initView; SRC_IN keeps
        // its shape but paints it in the theme's empty-icon color.
        mEmpty.getCompoundDrawablesRelative()[1].setColorFilter(theme.getEmptyIconColor(), PorterDuff.Mode.SRC_IN);
    }

    private void initView() {
        mSpace = findViewById(R.id.cg);
        mRootView = findViewById(R.id.b6);
        mToolbar = findViewById(R.id.cf);
        //设置子类TextView颜色
        for(int i =0; i < mToolbar.getChildCount(); i++){
            if (mToolbar.getChildAt(i) instanceof TextView) {
                ((TextView) mToolbar.getChildAt(i)).setTextColor(
                        getResources().getColor(R.color.gv));
            }
        }
        // The title sits inside the toolbar and works as a close button through onClick.
        mTopTitle = mToolbar.findViewById(R.id.q6);
        mTopTitle.setText(R.string.photo_select_album_title);
        mTopTitle.setOnClickListener(this);
        mAdapter = new SelectAlbumAdapter(this);
        mAdapter.setItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvList = findViewById(R.id.n8);
        mRvList.setLayoutManager(layoutManager);
        mRvList.setAdapter(mAdapter);

        // New rows slide in from the right while fading in, with adds lasting 150 ms and changes
        // 200 ms.
        mRvList.setItemAnimator(new SlideAlphaInRightAnimator(new DecelerateInterpolator()));
        mRvList.getItemAnimator().setAddDuration(150);
        mRvList.getItemAnimator().setChangeDuration(200);
        RecyclerViewHelper.setup(mRvList, 0);
        mEmpty = findViewById(R.id.qp);
        // The icon goes above the empty text; applyTheme tints this top drawable later, so it has
        // to be set here first.
        mEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ch), null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the album screen, leaves this list open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch(requestCode) {
            case 107:
                // Passes the album screen's Intent straight on to this activity's caller, then
                // closes so the user returns there.
                setResult(RESULT_OK, data);
                finish();
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.q6:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        initView();
        applyTheme();
        mPresenter = new AlbumPresenterImpl(this,this);
        mPresenter.loadAlbums();
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter the view is going away before the base class tears the activity
        // down.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRvItemClick(View itemView, int position) {
        // position indexes the adapter's current album list. The paths are copied into an
        // ArrayList because putStringArrayListExtra takes only that type.
        Album album = mAdapter.getAlbumDatas().get(position);
        List<String> paths = album.getPhotoPaths();
        ArrayList<String> pathList = new ArrayList<>();
        pathList.addAll(paths);
        String title = album.getName();
        Intent intent = new Intent(SelectAlbumActivity.this, AlbumPhotoActivity.class);
        intent.putStringArrayListExtra("photos_in_album", pathList);
        intent.putExtra("album_name", title);
        // Request code 107 is the one onActivityResult matches to forward the result.
        startActivityForResult(intent, 107);
    }

    @Override
    public void onRvItemLongClick(View itemView, int position) {

    }

    @Override
    public void setAlbumData(ArrayList<Album> albumDatas) {
        // For null or empty data only the empty view is shown; the adapter keeps its previous
        // list.
        if (albumDatas == null || albumDatas.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            return;
        }

        // The old count is read before setAlbumDatas replaces the list, so the two can be
        // compared. For example, 3 rows shown and 5 arriving scrolls to the top and reports 2 rows
        // inserted at 0, while 5 shown and 5 arriving reports rows 0 to 4 changed.
        int itemCount = mAdapter.getItemCount();
        int dataCount = albumDatas.size();
        mAdapter.setAlbumDatas(albumDatas);

        if (dataCount > 0) {
            mEmpty.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            if (itemCount < dataCount) {
                mRvList.smoothScrollToPosition(0);
                mAdapter.notifyItemRangeInserted(0, dataCount - itemCount);
            } else {
                mAdapter.notifyItemRangeChanged(0, dataCount);
            }
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAlbumPhotoData(List<String> photoDatas) {

    }
}
