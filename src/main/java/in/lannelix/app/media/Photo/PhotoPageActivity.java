/*
 * Shows private photos full screen in a swipeable pager, and lets the user delete, restore
 * (decrypt) or share the photo on screen. onCreate reads the start page and album choice from the
 * intent and asks a PrivacyPhotoPresenterImpl to load photos. The presenter answers through
 * setPrivacyPhotoData or setPrivacyAlbumPhotoData, which fill the adapter and jump to the start
 * page. Tapping a page toggles the toolbar and bottom bar with a 300 ms animation, and while the
 * bars are shown a two-second timer hides them again. ProgressEvent posts on the EventBus drive a
 * LoadingProgressDialog; the activity registers in onCreate and unregisters in onDestroy.
 */
package in.lannelix.app.media.Photo;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import in.lannelix.R;
import in.lannelix.app.helper.EventTracker;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.helper.ShareHelper;
import in.lannelix.app.media.Photo.adapter.PhotoPageAdapter;
import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.presenter.PrivacyPhotoPresenterImpl;
import in.lannelix.app.media.mvp.PrivacyPresenter;
import in.lannelix.app.media.mvp.PrivacyPhotoView;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.common.utils.ViewUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.debug.log.Logger;

public class PhotoPageActivity extends BaseActivity implements PrivacyPhotoView, View.OnClickListener, PhotoPageAdapter.PagerItemClickListener {

    private static final String TAG = "PhotoPageActivity";
    private ViewPager mViewPager;
    private PhotoPageAdapter mAdapter;
    private LoadingProgressDialog mProgressDialog;
    private TextView mTopTitle;
    private ImageView mBottomDelete, mBottomRestore, mBottomShare;
    private View mBottomControl, mRootView;
    private Toolbar mToolbar;
    /**
     * True until the first non-empty load, which is the only load that jumps to mStartPosition;
     * later loads keep mCurrentPosition.
     */
    private boolean mFirstEnterPageFlag = true;
    /**
     * True while the bars are hidden. Each animation method sets it when the animation starts, not
     * when it ends; it starts true because onCreate plays the exit animation.
     */
    private boolean mIsFullScreen = true;
    /** The pending hide that delayFullScreen scheduled, if any. */
    private Disposable mDelayFullScreen;
    private PrivacyPresenter mPresenter;
    /**
     * Home album id from the "view_id" extra; -1 means no id was given.
     */
    private int mViewId = -1;
    private int mStartPosition = 0;
    /**
     * Index of the page on screen; delete, restore and share all act on the adapter item at this
     * index.
     */
    private int mCurrentPosition = 0;
    private String mAlbumName;
    private String mAlbumPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        EventBus.getDefault().register(this);
        // handleIntent must run before initPresenter, which picks the load from the extras.
        // initViews must run before applyTheme and playUiExitAnimation, which use the views it
        // finds.
        handleIntent(getIntent());
        initPresenter();
        initViews();
        applyTheme();
        // Starts with the bars hidden and the screen in immersive full screen, setting
        // mIsFullScreen to true.
        playUiExitAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        mViewPager = null;
        hideProgress();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mProgressDialog = null;
        // Disposing the pending timer keeps it from calling playUiExitAnimation after the activity
        // is destroyed.
        cancelDelayFullScreen();
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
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
        }
    }

    /**
     * With a null intent every field keeps its default, so the page opens at index 0 and
     * initPresenter loads all private photos.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mStartPosition = intent.getIntExtra("position", 0);
            mAlbumName = intent.getStringExtra("album_name");
            mAlbumPath = intent.getStringExtra("album_path");
            mViewId = intent.getIntExtra("view_id", -1);
        }
    }

    private void initPresenter() {
        mPresenter = new PrivacyPhotoPresenterImpl(this, this);
        // A null or empty album name loads every private photo, or the photos of the home album
        // view_id when one is given. Otherwise only the album at mAlbumPath is loaded.
        if (TextUtils.isEmpty(mAlbumName) && mViewId != -1) {
            mPresenter.loadAlbumPhotosAsync(mViewId);
        } else if (TextUtils.isEmpty(mAlbumName)) {
            mPresenter.loadPrivacyPhotos();
        } else {
            mPresenter.loadPrivacyAlbums(mAlbumPath, mAlbumName);
        }
    }

    private void initViews() {
        mRootView = findViewById(R.id.ik);
        mToolbar = findViewById(R.id.m9);
        // Only direct TextView children of the toolbar are recolored; views nested deeper keep
        // their color.
        for (int i = 0; i < mToolbar.getChildCount(); i++) {
            if (mToolbar.getChildAt(i) instanceof TextView) {
                ((TextView) mToolbar.getChildAt(i)).setTextColor(getResources().getColor(R.color.gv));
            }
        }

        mTopTitle = findViewById(R.id.q6);
        // Tapping the title closes the page (see the q6 case in onClick).
        mTopTitle.setOnClickListener(this);
        mViewPager = findViewById(R.id.rg);
        mAdapter = new PhotoPageAdapter(this, mPresenter);
        mAdapter.setPagerItemClickListener(this);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // The title reads position over count, with File.separator as the slash; for
                // example, index 2 of 10 photos shows "3/10".
                String text = (mCurrentPosition + 1) + File.separator + mAdapter.getCount();
                mTopTitle.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // ViewPager raises a limit below 1 to 1, so one page on each side of the current page is
        // still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setAdapter(mAdapter);

        mBottomControl = findViewById(R.id.m8);
        mBottomControl.setVisibility(View.VISIBLE);
        mBottomDelete = findViewById(R.id.jc);
        mBottomDelete.setOnClickListener(this);
        mBottomShare = findViewById(R.id.je);
        mBottomShare.setOnClickListener(this);
        mBottomRestore = findViewById(R.id.jf);
        mBottomRestore.setOnClickListener(this);
        // The bars end up GONE, matching the full-screen start; playUiEnterAnimation makes them
        // visible again.
        mBottomControl.setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);

    }
    private void applyTheme() {
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        ThemeItem theme = ThemeManager.getCurrentTheme(this);
        //background
        int defaultColor = theme.getToolbarColor();
        // The status bar and the toolbar share the theme's toolbar color, while the bottom bar
        // uses the panel color.
        StatusBarUtils.setStatusBarColor(this, defaultColor);
        mToolbar.setBackgroundColor(defaultColor);
        mBottomControl.setBackgroundColor(theme.getPanelColor());
        mBottomDelete.setColorFilter(theme.getBottomBarIconColor());
        mBottomRestore.setColorFilter(theme.getBottomBarIconColor());
        mBottomShare.setColorFilter(theme.getBottomBarIconColor());
        ViewUtils.setEdgeEffectColor(mViewPager, theme.getEdgeEffectColor());

    }


    private void updateData(List<PrivacyPhoto> photos) {
        // A null or empty list finishes the activity instead of showing an empty pager.
        if (photos != null && !photos.isEmpty()) {
            mAdapter.setImages(photos);
            if (mFirstEnterPageFlag) {
                mViewPager.setCurrentItem(mStartPosition, false);
                mCurrentPosition = mStartPosition;
                mFirstEnterPageFlag = false;
            } else {
                // Later loads stay on the page the user was viewing rather than returning to the
                // start page.
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
            // The count comes from the new list; for example, opening at position 4 with 12 photos
            // shows "5/12".
            String text = (mCurrentPosition + 1) + File.separator + photos.size();
            mTopTitle.setText(text);

        } else {
            finish();
        }
    }

    @Override
    public void setPrivacyPhotoData(List<PrivacyPhoto> photos) {
        updateData(photos);
    }

    @Override
    public void setPrivacyAlbumPhotoData(List<PhotoAlbum> albums) {
        // Photos of all albums are joined in album order into one list, so swiping runs across
        // album boundaries.
        if (albums == null || albums.isEmpty()) {
            finish();
        } else {
            List<PrivacyPhoto> photos = new ArrayList<>();
            for (PhotoAlbum album : albums) {
                photos.addAll(album.getPhotos());
            }
            updateData(photos);
        }
    }

    @Override
    public void setPhotoData(List<String> photos) {

    }

    private void exitFullScreen() {
        // Clears every flag on mRootView, so the system bars show again.
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void enterFullscreen() {
        // Sticky immersive mode hides the status bar, and a swipe from the edge brings the bars
        // back only for a moment. The layout flags keep the content from resizing as the bars come
        // and go.
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The value runs from 0 to 1 over 300 ms. The toolbar slides from one toolbar height above
     * (translation -height) down to 0, and the bottom bar slides up from one height below, both
     * fading in.
     */
    private void playUiEnterAnimation() {
        exitFullScreen();
        mBottomControl.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        // Lets the content lay out behind the status and navigation bars while the bars are
        // visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ValueAnimator animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mToolbar.setAlpha(value);
                mToolbar.setTranslationY((value - 1.f) * mToolbar.getHeight());
                mBottomControl.setAlpha(value);
                mBottomControl.setTranslationY((1.f - value) * mBottomControl.getHeight());
                // A decor view tagged "StatusBarView" is made visible on each frame, if it exists.
                View decor = getWindow().getDecorView().findViewWithTag("StatusBarView");
                if (decor != null) {
                    decor.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
        // Set when the animation starts, so a tap during the animation toggles back to hiding.
        mIsFullScreen = false;
    }

    private void playUiExitAnimation() {
        enterFullscreen();
        // Mirrors the enter animation, with the value running from 1 down to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1.f, 0.f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mToolbar.setAlpha(value);
                mToolbar.setTranslationY((value - 1.f) * mToolbar.getHeight());
                mBottomControl.setAlpha(value);
                mBottomControl.setTranslationY((1.f - value) * mBottomControl.getHeight());
                // Only on the last frame, where ValueAnimator delivers the end value 0, are the
                // bars set GONE and the decor switched to immersive full screen.
                if (value == 0.f) {
                    mToolbar.setVisibility(View.GONE);
                    mBottomControl.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    View decor = getWindow().getDecorView().findViewWithTag("StatusBarView");
                    if (decor != null) {
                        decor.setVisibility(View.GONE);
                    }
                }
            }
        });
        animator.start();
        mIsFullScreen = true;
    }

    private void cancelDelayFullScreen() {
        // Calling dispose on an already disposed Disposable has no effect, so the field can be
        // kept after use.
        if (mDelayFullScreen != null) {
            mDelayFullScreen.dispose();
        }
    }

    /**
     * While the bars are shown, this schedules playUiExitAnimation on the main thread two seconds
     * later. While they are hidden, it only cancels a pending hide.
     */
    private void delayFullScreen() {
        if (mIsFullScreen) {
            cancelDelayFullScreen();
        } else {
            mDelayFullScreen = Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> playUiExitAnimation());
        }

    }

    @Override
    public void onClick(View v) {
        // Any click stops the pending auto-hide, so the bars stay up while a dialog is open; the
        // dialog listeners start it again.
        cancelDelayFullScreen();
        switch (v.getId()) {
            case R.id.jc:
                confirmDelete();
                // Tracked when delete is tapped, before the user confirms.
                EventTracker.trackDelete(PhotoPageActivity.this, mAlbumName);
                break;
            case R.id.jf:
                confirmRestore();
                break;
            case R.id.je:
                shareImage();
                EventTracker.trackShare(PhotoPageActivity.this, mAlbumName);
                break;
            case R.id.q6:
                finish();
                break;
        }
    }

    private void confirmDelete() {
        showAlertDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performDeleteImage();
                }
                // Runs for both OK and Cancel, because showAlertDialog gives the same listener to
                // both buttons.
                delayFullScreen();
            }
        });
    }

    private void confirmRestore() {
        showAlertDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performRestore();
                }
                delayFullScreen();
            }
        });
    }

    private void performDeleteImage() {
        // Wraps the photo on screen in a one-item list, the form the presenter's batch methods
        // take.
        PrivacyPhoto photo = mAdapter.getItem(mCurrentPosition);
        List<PrivacyPhoto> photos = new ArrayList<>();
        photos.add(photo);
        mPresenter.deletePhotos(photos);
    }

    private void performRestore() {
        ArrayList<PrivacyPhoto> photos = new ArrayList<>();
        PrivacyPhoto photo = mAdapter.getItem(mCurrentPosition);
        photos.add(photo);
        mPresenter.decryptPhotos(photos);
    }

    private void shareImage() {
        // Called before the presenter starts the share, as PhotoShortCutActivity does before it
        // launches the camera.
        CommonUtils.markExternalLaunch(PhotoPageActivity.this);
        PrivacyPhoto photo = mAdapter.getItem(mCurrentPosition);
        List<PrivacyPhoto> photos = new ArrayList<>();
        photos.add(photo);
        mPresenter.sharePhotos(this, photos);
    }

    private void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        // setCancelable(false) means only a button can close the dialog, so the listener, and with
        // it delayFullScreen, runs on every close.
        new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void showProgress(int total, String message) {
        // Any open dialog is dismissed and a new one is built with the new total, so each show
        // starts a fresh count.
        hideProgress();
        mProgressDialog = new LoadingProgressDialog(this, total);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
        Logger.debug("-----showProgress: ");
    }

    public void updateProgress() {
        // Ignored when no dialog is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.updateProgress();
        }
    }

    @Override
    public void showComplete(String title) {

    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPagerItemClick(View view, int position) {
        if (mIsFullScreen) {
            playUiEnterAnimation();
        } else {
            playUiExitAnimation();
        }
        delayFullScreen();
    }

    public void showToast(String title) {
        Toast.makeText(PhotoPageActivity.this, title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sharePhoto(List<Uri> uris) {
        // Only the first URI is shared even when the list holds more; a null or empty list shares
        // nothing.
        if (uris != null && !uris.isEmpty()) {
            Logger.debug("shareMedia " + uris.get(0));
            ShareHelper.shareMedia(PhotoPageActivity.this, null, null, uris.get(0).toString());
        }
    }

    public void showError(String error) {
        Logger.error("error = " + error);
    }

    @Override
    protected void onResume() {
        // Starts the auto-hide again when the page comes back, for example after a share. It only
        // cancels while the bars are hidden.
        delayFullScreen();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the page directly, the same as tapping the title.
        finish();
    }


}
