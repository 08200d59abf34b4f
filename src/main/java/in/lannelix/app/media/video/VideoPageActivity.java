/*
 * Shows vault videos in a full-screen pager: intent extras choose the start page and which
 * presenter load runs, and the presenter's callbacks fill the pager through updateData. Tapping a
 * page decrypts that file on an I/O thread, plays it in the current VideoPlayFragment and toggles
 * the toolbar and bottom bar; every path decrypted this way is collected so onDestroy can pass the
 * list back to the presenter. While the bars are visible, a two-second timer hides them again. The
 * delete, restore and share buttons each act on the video of the current page. Progress dialogs
 * follow ProgressEvent posts from EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package in.lannelix.app.media.video;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import in.lannelix.R;
import in.lannelix.app.helper.EventTracker;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.helper.ShareHelper;
import in.lannelix.app.media.mvp.VideoPresenter;
import in.lannelix.app.media.mvp.MediaView;
import in.lannelix.app.media.util.MediaFileOps;
import in.lannelix.app.media.video.adapter.VideoPageAdapter;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.bean.VideoAlbum;
import in.lannelix.app.media.video.presenter.AlbumVideoPresenter;
import in.lannelix.app.media.video.videoplayer.VideoPlayFragment;
import in.lannelix.app.theme.ThemeItem;
import in.lannelix.app.theme.ThemeManager;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.utils.StatusBarUtils;
import in.lannelix.common.utils.ViewUtils;
import in.lannelix.common.widget.LoadingProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.debug.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoPageActivity extends BaseActivity implements MediaView, View.OnClickListener, VideoPlayFragment.PagerItemClickListener {

    private static final String TAG = "PhotoPageActivity";
    /**
     * Stays true until the first data arrives, so only the first load jumps to mStartPosition and
     * later reloads keep the current page.
     */
    private boolean mFirstEnterPageFlag = true;
    private View mRootView;
    private Toolbar mToolbar;
    private TextView mTopTitle;
    private ViewPager mViewPager;
    private View mBottomControl;
    private ImageView mBottomDelete;
    private ImageView mBottomRestore;
    private ImageView mBottomShare;
    /**
     * Starts true because onCreate ends by hiding the bars; each animation method changes it as
     * soon as the animation starts, not when it ends.
     */
    private boolean mIsFullScreen = true;
    private VideoPageAdapter mViewPagerAdapter;
    /**
     * The pending auto-hide timer, which cancelDelayFullScreen disposes.
     */
    private Disposable subscription;

    private VideoPresenter mPresenter;
    /**
     * The page passed in the position extra, applied only on the first data load.
     */
    private int mStartPosition = 0;
    /**
     * The index of the page on screen, kept up to date by onPageSelected; delete, restore and
     * share all use the video at this index.
     */
    private int mCurrentPosition = 0;

    private LoadingProgressDialog mProgressDialog;

    private String mAlbumName;
    private String mAlbumPath;
    /**
     * The home album whose videos are paged, or -1.
     */
    private int mViewId = -1;
    /**
     * File paths decrypted for playback while the page is open; a path is added on every tap, so
     * tapping one video twice adds its path twice.
     */
    private List<String> mDecryptedVideos = new ArrayList<>();

    /**
     * Wraps the base context so that AUDIO_SERVICE is looked up from the application context while
     * every other service comes from the activity context; an audio manager requested through this
     * activity therefore comes from the application context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups go through the application context
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aa);
        EventBus.getDefault().register(this);
        // Order matters here: the extras must be read before initPresenter picks a load, and
        // initViews must run before applyTheme and the exit animation, because both use the
        // toolbar and bottom bar fields that initViews assigns.
        handleIntent(getIntent());
        initPresenter();
        initViews();
        applyTheme();
        playUiExitAnimation();
    }

    private void applyTheme(){
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        ThemeItem theme = ThemeManager.getCurrentTheme(this);
        // The toolbar colour is used for both the status bar and the toolbar, and the icon colour
        // tints all three bottom buttons.
        int primaryColor = theme.getToolbarColor();
        StatusBarUtils.setStatusBarColor(this, primaryColor);
        mToolbar.setBackgroundColor(primaryColor);
        mBottomControl.setBackgroundColor(theme.getPanelColor());
        mBottomDelete.setColorFilter(theme.getBottomBarIconColor());
        mBottomRestore.setColorFilter(theme.getBottomBarIconColor());
        mBottomShare.setColorFilter(theme.getBottomBarIconColor());
        ViewUtils.setEdgeEffectColor(mViewPager, theme.getEdgeEffectColor());
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            mStartPosition =  intent.getIntExtra("position", 0);
            mAlbumName = intent.getStringExtra("album_name");
            mAlbumPath = intent.getStringExtra("album_path");
            // The default of -1 means no home album was passed, which keeps initPresenter away
            // from loadAlbumVideos.
            mViewId = intent.getIntExtra("view_id", -1);
        }
    }

    private void initPresenter() {
        mPresenter = new AlbumVideoPresenter(this, this);
        // There are three cases: with no album name and a view id, that home album is loaded; with
        // no album name and no id, the existing videos are loaded; with any album name, albums are
        // loaded by path and name. TextUtils.isEmpty treats a null name as empty.
        if (TextUtils.isEmpty(mAlbumName) && mViewId != -1) {
            mPresenter.loadAlbumVideos(mViewId);
        } else if (TextUtils.isEmpty(mAlbumName)) {
            mPresenter.loadExistingVideos();
        } else {
            mPresenter.loadAlbums(mAlbumPath, mAlbumName);
        }
    }

    private void initViews() {
        mRootView = findViewById(R.id.ik);
        mToolbar = findViewById(R.id.m9);
        // Recolours each direct TextView child of the toolbar; nested views are not visited.
        for (int i = 0; i< mToolbar.getChildCount(); i++){
            if (mToolbar.getChildAt(i) instanceof TextView){
                TextView textView = (TextView) mToolbar.getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.gv));
            }
        }
        mTopTitle = findViewById(R.id.q6);
        mTopTitle.setOnClickListener(this);
        mViewPager = findViewById(R.id.rg);
        mViewPagerAdapter = new VideoPageAdapter(getSupportFragmentManager());
        mViewPagerAdapter.setPagerItemClickListener(this);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Pages are counted from one, so position 2 in a pager of 5 shows "3/5", with
                // File.separator supplying the slash.
                String title = String.valueOf(position + 1) + File.separator + mViewPagerAdapter.getCount();
                mTopTitle.setText(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setAdapter(mViewPagerAdapter);
        //bottom
        mBottomControl = findViewById(R.id.m8);
        mBottomControl.setVisibility(View.VISIBLE);

        mBottomDelete = findViewById(R.id.jc);
        mBottomDelete.setOnClickListener(this);

        mBottomShare = findViewById(R.id.je);
        mBottomShare.setOnClickListener(this);

        mBottomRestore = findViewById(R.id.jf);
        mBottomRestore.setOnClickListener(this);
        // Both bars start hidden, and the exit animation at the end of onCreate keeps them hidden.
        mBottomControl.setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The auto-hide timer is stopped first so the bars stay visible while a confirmation
        // dialog is open; the dialog listener starts it again.
        cancelDelayFullScreen();
        switch (v.getId()) {
            case R.id.q6:
                finish();
                break;
            case R.id.jc:
                confirmDelete();
                EventTracker.trackDelete(this, mAlbumName);
                break;
            case R.id.je:
                shareVideo();
                EventTracker.trackShare(this, mAlbumName);
                break;
            case R.id.jf:
                confirmRestore();
                break;
            default:
                break;
        }

    }


    private void confirmDelete() {
        showAlertDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes, but either button restarts the auto-hide
                // timer.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performDeleteVideo();
                }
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

    private void performDeleteVideo() {
        // The presenter takes a list, so the current page's video is wrapped as a single item;
        // restore and share do the same.
        List<PrivacyVideo> items = new ArrayList<>();
        items.add(mViewPagerAdapter.getPrivacyVideoItem(mCurrentPosition));
        mPresenter.deleteVideos(items);
    }

    private void performRestore() {
        List<PrivacyVideo> items = new ArrayList<>();
        items.add(mViewPagerAdapter.getPrivacyVideoItem(mCurrentPosition));
        mPresenter.decryptVideos(items);
    }

    private void exitFullScreen() {
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void enterFullscreen() {
        // Hides the status bar and lets the layout extend under it; with IMMERSIVE_STICKY, a swipe
        // shows the system bars only briefly and leaves these flags set.
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void playUiEnterAnimation() {
        exitFullScreen();
        mBottomControl.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);

        // After the root view's flags are cleared, the decor view is still laid out behind the
        // status and navigation bars, so the content does not shift when the bars appear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Animates a value v from 0 to 1 over 300 ms. The toolbar moves by (v - 1) * height and
        // the bottom bar by (1 - v) * height, so with a height of 100 and v = 0.5 the toolbar sits
        // at -50 and the bottom bar at +50; both reach 0 as they fade in.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mToolbar.setAlpha(currentValue);
                mToolbar.setTranslationY((currentValue - 1) * mToolbar.getHeight());
                mBottomControl.setAlpha(currentValue);
                mBottomControl.setTranslationY((1 - currentValue) * mBottomControl.getHeight());
                // If the decor view has a view tagged StatusBarView, it is shown; the exit
                // animation hides it again.
                View statusBar = getWindow().getDecorView().findViewWithTag("StatusBarView");
                if (statusBar != null) {
                    statusBar.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
        mIsFullScreen = false;
    }
    private void playUiExitAnimation() {
        enterFullscreen();
        // Runs the same movement in reverse, from 1 to 0; the bars are set GONE and the
        // full-screen flags are applied to the decor view only on the frame where the value equals
        // 0.0f.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mToolbar.setAlpha(currentValue);
                mToolbar.setTranslationY((currentValue - 1) * mToolbar.getHeight());
                mBottomControl.setAlpha(currentValue);
                mBottomControl.setTranslationY((1 - currentValue) * mBottomControl.getHeight());
                if (currentValue == 0.0f) {
                    mToolbar.setVisibility(View.GONE);
                    mBottomControl.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    View statusBar = getWindow().getDecorView().findViewWithTag("StatusBarView");
                    if (statusBar != null) {
                        statusBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        animator.start();
        // The flag is set when the animation starts, so a tap during its 300 ms already counts as
        // full screen.
        mIsFullScreen = true;
    }

    private void shareVideo() {
        CommonUtils.markExternalLaunch(VideoPageActivity.this);
        PrivacyVideo video = mViewPagerAdapter.getPrivacyVideoItem(mCurrentPosition);
        List<PrivacyVideo> videos = new ArrayList<>();
        videos.add(video);
        mPresenter.shareVideos(VideoPageActivity.this, videos);
    }

    private void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        // Because the dialog is not cancelable, back presses and outside taps do not close it, and
        // closing it through either button runs the shared listener, which restarts the timer.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }


    @Override
    protected void onResume() {
        // Restarts the auto-hide timer each time the activity comes back to the front, for example
        // after returning from another activity.
        delayFullScreen();
        super.onResume();
    }

    private void delayFullScreen() {
        // In full screen there is nothing to hide, so any pending timer is only cancelled.
        if (mIsFullScreen) {
            cancelDelayFullScreen();
            return;
        }
        // After 2000 ms the exit animation runs, with the result delivered on the main thread.
        subscription = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        playUiExitAnimation();
                    }
                });
    }

    private void cancelDelayFullScreen() {
        // Does nothing when no timer was started or when it has already fired or been disposed.
        if (subscription != null && !subscription.isDisposed()) {
            Logger.log("cancelDelayFullScreen");
            subscription.dispose();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelDelayFullScreen();

        // The decrypted paths go to the presenter before it is released and set to null below, so
        // this step must stay ahead of that block.
        if (mDecryptedVideos != null && !mDecryptedVideos.isEmpty()) {
            mPresenter.encryptPlayPaths(mDecryptedVideos);
        }
        if (this.mPresenter != null) {
            this.mPresenter.release();
            this.mPresenter = null;
        }
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.release();
            mViewPagerAdapter = null;
        }
        this.mViewPager = null;

        // Dismisses any open progress dialog so that it does not outlive the activity's window.
        hideProgress();
        this.mProgressDialog = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void playVideo(Uri uri) {
        if(mViewPagerAdapter != null){
            // Plays only when the pager's current fragment is a VideoPlayFragment; otherwise the
            // URI is dropped.
            Fragment fragment = mViewPagerAdapter.getCurrentFragment();
            if(fragment != null && fragment instanceof VideoPlayFragment){
                ((VideoPlayFragment)fragment).playVideo(uri);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ProgressEvent event) {
        // Maps each event action to a dialog step; show_open_complete plays the URI carried in the
        // event, and any other action is ignored.
        String action = event.action;
        if (TextUtils.equals(action, "show_progress")) {
            showProgress(event.total, event.message);
        } else if (TextUtils.equals(action, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(action, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(action, "show_complete")) {
            // For show_complete this page only dismisses the progress dialog, because showComplete
            // does nothing here.
            hideProgress();
            showComplete(event.message);
        }else if(TextUtils.equals(action, "show_open_complete")){
            playVideo(Uri.parse(event.uri));
        }
    }

    @Override
    public void setVideoData(List<PrivacyVideo> videos) {

    }

    @Override
    public void setPrivacyVideoAlbumData(List<VideoAlbum> videoAlbums) {
        try {
            // With no albums the page closes, just as updateData closes it for an empty list.
            if (videoAlbums == null || videoAlbums.isEmpty()) {
                finish();
                return;
            }
            List<PrivacyVideo> data = new ArrayList<>();
            // The videos of all albums are joined in album order into one pager list, so page
            // indexes run across album boundaries.
            for (VideoAlbum item : videoAlbums) {
                data.addAll(item.getVideos());
            }
            updateData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPrivacyVideoData(List<PrivacyVideo> videos) {
        updateData(videos);
    }

    private void updateData(List<PrivacyVideo> videos) {
        // A null or empty list closes the page instead of showing an empty pager.
        if (videos == null || videos.size() == 0) {
            finish();
            return;
        }
        mViewPagerAdapter.setVideos(videos);
        // On the first load the pager jumps to the caller's start position without animation;
        // later loads keep the page the user was on, so a reload with 5 videos and
        // mCurrentPosition 2 stays on the third page.
        if (mFirstEnterPageFlag) {
            mViewPager.setCurrentItem(mStartPosition, false);
            mCurrentPosition = mStartPosition;
            mFirstEnterPageFlag = false;
        } else {
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }

        // The title uses the new list size, so a reload from 5 videos to 4 while on index 1 shows
        // "2/4".
        String title = String.valueOf(mCurrentPosition + 1) + File.separator + videos.size();
        mTopTitle.setText(title);
    }

    public void showProgress(int type, String message) {
        // Any dialog already shown is dismissed, and a fresh one is built with the event's total
        // as its type.
        hideProgress();
        this.mProgressDialog = new LoadingProgressDialog(this, type);
        this.mProgressDialog.setMessage(message);
        this.mProgressDialog.show();
    }

    public void hideProgress() {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }

    }

    public void updateProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.updateProgress();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        Logger.log("error = " + message);
    }

    @Override
    public void showComplete(String message) {

    }

    @Override
    public void shareVideo(List<Uri> uris) {
        // Only the first URI is shared, so the list must hold at least one entry.
        ShareHelper.shareMedia(this, null,null, uris.get(0).toString());
    }

    /**
     * Builds a file URI from the tapped video's path and plays it in the fragment currently shown.
     * The vault file is decrypted in place first, and onDestroy has it encrypted again.
     */
    @Override
    public void onPagerItemClick(PrivacyVideo video) {
        if(mViewPagerAdapter != null){
            Fragment fragment = mViewPagerAdapter.getCurrentFragment();
            if(fragment != null && fragment instanceof VideoPlayFragment){
                Uri uri = Uri.fromFile(new File(video.getEncryptedPath()));
                final VideoPlayFragment page = (VideoPlayFragment) fragment;
                // The path is recorded before decryption starts, so onDestroy covers it even if
                // the activity closes while decryption is still running.
                mDecryptedVideos.add(uri.getPath());
                // Decryption runs on an I/O thread and playback is posted to the main thread; the
                // fragment was captured above, so playback goes to the tapped page even if the
                // pager has moved on.
                Observable.just(uri).subscribeOn(Schedulers.io()).map(new Function<Uri, Uri>() {
                    @Override
                    public Uri apply(Uri playUri) throws Exception {
                        MediaFileOps.decrypt(getApplicationContext(), playUri.getPath(), null);
                        return playUri;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(Uri playUri) throws Exception {
                        page.playVideo(playUri);
                    }
                });
            }
        }
        // The tap also shows the bars, or hides them when shown, as on the mixed media page.
        if (mIsFullScreen) {
            playUiEnterAnimation();
        } else {
            playUiExitAnimation();
        }
        // If the tap showed the bars, this starts the two-second hide timer; if it hid them,
        // mIsFullScreen is already true and any pending timer is only cancelled.
        delayFullScreen();
    }

}
