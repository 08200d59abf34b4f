/*
 * Full-screen pager over vault media. onCreate reads the intent extras, asks the presenter for one
 * of three data sets, builds the views and starts with the bars hidden. The presenter answers
 * through setPrivacyMediaData or setPrivacyAlbumMediaData, and both lead into updateData, which
 * fills the adapter or closes the screen when there is nothing to show. A tap on a page toggles
 * the toolbar and bottom bar, and a 2-second timer hides them again. A tap on a video page instead
 * decrypts its file off the main thread and plays it, and the path is kept so that onDestroy can
 * have it encrypted again. The bottom buttons act on the current page only, and ProgressEvents
 * from the EventBus drive a progress dialog.
 */
package in.lannelix.app.media.blend;

import app.debug.log.Logger;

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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;

import in.lannelix.R;
import in.lannelix.app.helper.EventTracker;
import in.lannelix.app.helper.ProgressEvent;
import in.lannelix.app.helper.ShareHelper;
import in.lannelix.app.media.blend.adapter.MediaPageAdapter;
import in.lannelix.app.media.blend.bean.MediaAlbum;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.blend.fragment.VideoShowFragment;
import in.lannelix.app.media.blend.presenter.PrivacyMediaPresenter;
import in.lannelix.app.media.mvp.MediaPageView;
import in.lannelix.app.media.mvp.MediaPresenter;
import in.lannelix.app.media.util.MediaFileOps;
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

/**
 * 相册Page页面.
 */
public class MediaPageActivity extends BaseActivity implements MediaPageView, View.OnClickListener, MediaPageAdapter.OnPagerItemClickListener {
    private static final String TAG = MediaPageActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private TextView mTopTitle;
    private ViewPager mViewPager;
    private View mRootView;
    private View mBottomControl;
    private ImageView mBottomDelete;
    private ImageView mBottomShare;
    private ImageView mBottomRestore;
    private MediaPresenter mPresenter;
    /**
     * Stays true until the first non-empty data set arrives. updateData then jumps once to
     * mStartPosition, and later reloads keep mCurrentPosition instead.
     */
    private boolean mFirstEnterPageFlag = true;
    /**
     * True while the bars are hidden. It starts true because onCreate hides them, and
     * delayFullScreen and onPagerItemClick read it to pick the next step.
     */
    private boolean mIsFullScreen = true;
    private MediaPageAdapter mAdapter;
    private int mStartPosition = 0;
    /**
     * Updated by onPageSelected. Delete, restore and share all read it to pick their single item.
     */
    private int mCurrentPosition = 0;
    private String mAlbumName;
    private String mAlbumPath;
    /**
     * -1 means no home album view was passed; initPresenter uses it only when the album name is
     * empty.
     */
    private int mViewId = -1;
    /**
     * Vault files decrypted in place for showing or playing; onDestroy has them encrypted again.
     */
    private ArrayList<String> mDecryptedPaths = new ArrayList<>();
    /**
     * Pending auto-hide timer from delayFullScreen. Every button press disposes it so the bars do
     * not vanish under an open dialog.
     */
    private io.reactivex.disposables.Disposable subscription;
    private LoadingProgressDialog mProgressDialog;

    /**
     * Must run after initViews, because it colours views found there. The black decor background
     * shows behind pages that do not fill the screen.
     */
    private void applyTheme() {
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        ThemeItem item = ThemeManager.getCurrentTheme(this);

        int primaryColor = item.getToolbarColor();
        StatusBarUtils.setStatusBarColor(this, primaryColor);
        mToolbar.setBackgroundColor(primaryColor);
        mBottomControl.setBackgroundColor(item.getPanelColor());

        mBottomDelete.setColorFilter(item.getBottomBarIconColor());
        mBottomRestore.setColorFilter(item.getBottomBarIconColor());
        mBottomShare.setColorFilter(item.getBottomBarIconColor());

        ViewUtils.setEdgeEffectColor(mViewPager, item.getEdgeEffectColor());
    }

    /**
     * A null or already disposed timer leaves nothing to do, so this can be called any number of
     * times.
     */
    private void cancelDelayFullScreen() {
        if (subscription != null && !subscription.isDisposed()) {
            Logger.debug("cancelDelayFullScreen");
            subscription.dispose();
        }
    }

    private void confirmDelete() {
        // OK and Cancel share this listener, so the auto-hide that onClick cancelled is restarted
        // whichever button is pressed.
        showAlertDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performDeleteImage();
                }
                delayFullScreen();
            }
        });
    }

    private void confirmRestore() {
        // Same pattern as confirmDelete: only OK starts decryption, and both buttons restart the
        // auto-hide timer.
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

    /**
     * When the bars are already hidden, this only cancels any pending timer. Otherwise the timer
     * counts 2000 ms on the computation scheduler and then runs the hide animation on the main
     * thread. The new timer replaces the one held in subscription.
     */
    private void delayFullScreen() {
        if (mIsFullScreen) {
            cancelDelayFullScreen();
            return;
        }
        subscription = Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                playUiExitAnimation();
            }
        });
    }

    /**
     * Clears the flags that enterFullscreen put on mRootView, so the status and navigation bars
     * come back.
     */
    private void exitFullScreen() {
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Missing extras fall back to 0, null, null and -1. A null intent leaves the field defaults
     * unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mStartPosition = intent.getIntExtra("position", 0);
            mAlbumName = intent.getStringExtra("album_name");
            mAlbumPath = intent.getStringExtra("album_path");
            mViewId = intent.getIntExtra("view_id", -1);
        }
    }

    /**
     * A null or empty album name loads all media, or the media of the home album view_id when one
     * is given. Otherwise it loads one album by path and name.
     */
    private void initPresenter() {
        mPresenter = new PrivacyMediaPresenter(this, this);
        if (TextUtils.isEmpty(mAlbumName) && mViewId != -1) {
            mPresenter.loadAlbumMediaPage(mViewId);
        } else if (TextUtils.isEmpty(mAlbumName)) {
            mPresenter.loadPrivacyMedia();
        } else {
            mPresenter.loadAlbums(mAlbumPath, mAlbumName);
        }
    }

    /**
     * Finds and wires the views. The bottom bar is made visible and then gone, and the toolbar is
     * gone too, so the screen opens with both hidden and onCreate's playUiExitAnimation only has
     * to finish the full-screen state.
     */
    private void initViews() {
        mRootView = findViewById(R.id.ik);
        mToolbar = findViewById(R.id.m9);
        // Every TextView directly inside the toolbar, such as a title the toolbar created itself,
        // gets the same text colour.
        for (int i = 0; i < mToolbar.getChildCount(); i++) {
            if (mToolbar.getChildAt(i) instanceof TextView) {
                ((TextView) mToolbar.getChildAt(i)).setTextColor(getResources().getColor(R.color.gv));
            }
        }

        mTopTitle = findViewById(R.id.q6);
        mTopTitle.setOnClickListener(this);

        mViewPager = findViewById(R.id.rg);
        mAdapter = new MediaPageAdapter(getSupportFragmentManager());
        mAdapter.setPagerItemClickListener(this);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // File.separator is "/" on Android, so the third page of 10 shows "3/10".
                String title = (position + 1) + File.separator + mAdapter.getCount();
                mTopTitle.setText(title);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // ViewPager raises values below 1 to 1, so one page on each side stays loaded.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setAdapter(mAdapter);

        //bottom
        mBottomControl = findViewById(R.id.m8);
        mBottomControl.setVisibility(View.VISIBLE);
        mBottomDelete = findViewById(R.id.jc);
        mBottomDelete.setOnClickListener(this);
        mBottomShare = findViewById(R.id.je);
        mBottomShare.setOnClickListener(this);
        mBottomRestore = findViewById(R.id.jf);
        mBottomRestore.setOnClickListener(this);

        mBottomControl.setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * The presenter takes a list, so the single current item is wrapped in a one-element list.
     */
    private void performDeleteImage() {
        List<PrivacyMedia> data = new ArrayList<>();
        data.add(mAdapter.getPrivacyMediaItem(mCurrentPosition));
        mPresenter.deleteMedia(data);
    }

    private void performRestore() {
        List<PrivacyMedia> data = new ArrayList<>();
        data.add(mAdapter.getPrivacyMediaItem(mCurrentPosition));
        mPresenter.decryptMedia(data);
    }

    /**
     * Shows both bars, then fades them in over 300 ms. The toolbar slides down from one toolbar
     * height above, and the bottom bar slides up from one bar height below.
     */
    private void playUiEnterAnimation() {
        exitFullScreen();
        mBottomControl.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        // The layout flags keep content laid out under the system bars while they are shown, so
        // pages do not jump when the bars appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mToolbar.setAlpha(alpha);
                // At alpha 0.5 the toolbar sits half its height above its place and the bottom bar
                // half its height below its place; at 1 both are in place.
                mToolbar.setTranslationY((alpha - 1.0f) * mToolbar.getHeight());
                mBottomControl.setAlpha(alpha);
                mBottomControl.setTranslationY((1.0f - alpha) * mBottomControl.getHeight());
                // A decor view tagged "StatusBarView", when there is one, is shown here and hidden
                // again by playUiExitAnimation.
                View view = getWindow().getDecorView().findViewWithTag("StatusBarView");
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        mAnimator.start();
        // The flag flips when the animation starts, not when it ends, so a quick second tap
        // already sees the bars as shown.
        mIsFullScreen = false;
    }

    /**
     * Mirror of playUiEnterAnimation. The bars fade and slide out, and only on the last frame,
     * which carries the end value 0, are they set to gone and the window put into sticky immersive
     * mode.
     */
    private void playUiExitAnimation() {
        enterFullscreen();
        ValueAnimator mAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mToolbar.setAlpha(alpha);
                mToolbar.setTranslationY((alpha - 1.0f) * mToolbar.getHeight());
                mBottomControl.setAlpha(alpha);
                mBottomControl.setTranslationY((1.0f - alpha) * mBottomControl.getHeight());
                // An exact comparison works here because ValueAnimator delivers its end value on
                // the final frame.
                if (alpha == 0.0f) {
                    mToolbar.setVisibility(View.GONE);
                    mBottomControl.setVisibility(View.GONE);
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                    View view = getWindow().getDecorView().findViewWithTag("StatusBarView");
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
        mAnimator.start();
        mIsFullScreen = true;
    }

    private void shareImage() {
        CommonUtils.markExternalLaunch(this);
        // Shares only the page under mCurrentPosition, and it is marked as an external launch
        // before the share starts.
        PrivacyMedia item = mAdapter.getPrivacyMediaItem(mCurrentPosition);
        List<PrivacyMedia> data = new ArrayList<>();
        data.add(item);
        mPresenter.shareMedia(this, data);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so one of the two buttons always
     * runs the listener and restarts the timer.
     */
    private void showAlertDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    /**
     * A null or empty list closes the screen, for example after the last item is deleted.
     * setCurrentItem with false jumps to the page without a scroll animation.
     */
    private void updateData(List<PrivacyMedia> medias) {
        // After onDestroy the presenter's query still emits on later vault changes: dropped.
        if (mAdapter == null) {
            return;
        }
        if (medias != null && !medias.isEmpty()) {
            //set data
            mAdapter.setImages(medias);

            //update current page
            if (mFirstEnterPageFlag) {
                // With start position 4 and 9 items, the pager opens on the fifth page and the
                // title reads "5/9".
                mViewPager.setCurrentItem(mStartPosition, false);
                mCurrentPosition = mStartPosition;
                mFirstEnterPageFlag = false;
            } else {
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }

            // Set here as well, because setCurrentItem to the page already shown does not call
            // onPageSelected.
            String title = (mCurrentPosition + 1) + File.separator + medias.size();
            mTopTitle.setText(title);
        } else {
            finish();
        }
    }

    /**
     * With sticky immersive mode, a swipe from the edge shows the system bars for a moment without
     * clearing these flags.
     */
    public void enterFullscreen() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mRootView.setSystemUiVisibility(flags);
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was built or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Any pending auto-hide is cancelled first. Delete and restore restart it through their
     * dialogs; share does not.
     */
    @Override
    public void onClick(View v) {
        cancelDelayFullScreen();
        switch (v.getId()) {
            // title bar
            case R.id.q6:
                finish();
                break;

            // bottom
            case R.id.jc:
                confirmDelete();
                // Counted when the dialog opens, whether or not the user then confirms.
                EventTracker.trackDelete(this, mAlbumName);
                break;
            case R.id.jf:
                confirmRestore();
                break;
            case R.id.je:
                shareImage();
                EventTracker.trackShare(this, mAlbumName);
                break;
        }
    }

    /**
     * The order matters. Extras are read before the presenter uses them, views are found before
     * the theme colours them, and the final call hides the bars that initViews left in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);

        EventBus.getDefault().register(this);
        handleIntent(getIntent());
        initPresenter();
        initViews();
        applyTheme();
        playUiExitAnimation();
    }

    /**
     * Nulling mAdapter makes any later updateData return early. The decrypted paths go to the
     * presenter for encryption before it is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelDelayFullScreen();

        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        mViewPager = null;

        hideProgress();
        if (mPresenter != null) {
            mPresenter.encryptPlayPaths(mDecryptedPaths);
            mPresenter.release();
        }
        mProgressDialog = null;
    }

    /**
     * Only four action strings are handled; any other action is ignored. "show_complete" closes
     * the dialog and then calls showComplete, which does nothing here.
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
        }
    }

    /** Records a vault file that a page decrypts in place, once, for onDestroy to encrypt again. */
    public void addDecryptedPath(String path) {
        if (!mDecryptedPaths.contains(path)) {
            mDecryptedPaths.add(path);
        }
    }

    /**
     * Which branch runs depends on the fragment currently shown, not on the item. The video branch
     * returns without touching the bars.
     */
    @Override
    public void onPagerItemClick(PrivacyMedia item) {
        if (mAdapter != null) {
            Fragment fragment = mAdapter.getCurrentFragment();
            if (fragment != null && fragment instanceof VideoShowFragment) {
                Uri uri = Uri.fromFile(new File(item.getPrivacyPath()));
                final VideoShowFragment page = (VideoShowFragment) fragment;
                // The path is recorded before the decrypt is scheduled, so onDestroy encrypts it
                // again even if the screen closes while the decrypt is still running.
                addDecryptedPath(uri.getPath());
                io.reactivex.Observable.just(uri).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(new io.reactivex.functions.Function<Uri, Uri>() {
                            @Override
                            public Uri apply(Uri playUri) throws Exception {
                                MediaFileOps.decrypt(getApplicationContext(), playUri.getPath(), null);
                                return playUri;
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Uri>() {
                            @Override
                            public void accept(Uri playUri) throws Exception {
                                page.playVideo(playUri);
                            }
                        });
                return;
            }
        }
        // Showing the bars leaves mIsFullScreen false, so delayFullScreen schedules the hide.
        // Hiding them sets it true, so delayFullScreen only cancels.
        if (mIsFullScreen) {
          playUiEnterAnimation();
        } else {
          playUiExitAnimation();
        }
        delayFullScreen();
    }

    /**
     * Restarts the auto-hide after returning to this screen. If the bars are hidden it only
     * cancels a stale timer.
     */
    @Override
    protected void onResume() {
        delayFullScreen();
        super.onResume();
    }

    /**
     * Left empty; data for this screen arrives through setPrivacyMediaData and
     * setPrivacyAlbumMediaData.
     */
    @Override
    public void setMediaData(List<PrivacyMedia> item) {
    }

    /**
     * Album media lists are joined in album order, so albums of 3 and 2 items give 5 pages. A null
     * or empty album list closes the screen.
     */
    @Override
    public void setPrivacyAlbumMediaData(List<MediaAlbum> albums) {
        if (albums != null && !albums.isEmpty()) {
            List<PrivacyMedia> medias = new ArrayList<>();
            for (MediaAlbum item : albums) {
                medias.addAll(item.getMediaList());
            }
            updateData(medias);
        } else {
            finish();
        }

    }

    @Override
    public void setPrivacyMediaData(List<PrivacyMedia> medias) {
        updateData(medias);
    }

    /**
     * Only the first URI is passed on, even when several come back.
     */
    @Override
    public void shareMedia(List<Uri> uris) {
        if (uris != null && !uris.isEmpty()) {
            Logger.debug("shareMedia " + uris.get(0));
            ShareHelper.shareMedia(this, null, null, uris.get(0).toString());
        }
    }

    @Override
    public void showComplete(String file) {

    }

    public void showError(String error) {
        Logger.debug("error = " + error);
    }

    /**
     * Any open dialog is closed and a new one built each time. progressStyle carries the event's
     * total.
     */
    @Override
    public void showProgress(int progressStyle, String message) {
        hideProgress();
        mProgressDialog = new LoadingProgressDialog(this, progressStyle);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
        Logger.debug("-----showProgress: ");
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing unless a dialog is showing.
     */
    public void updateProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.updateProgress();
        }
    }
}
