/*
 * Shows one video page: a preview image with a play icon that, once tapped, is replaced by a
 * VideoPlayer built on the fragment's root layout. The media comes in through the arguments set by
 * getIns. Taps before the first playback go to the pager's click listener, and later taps replay
 * the stored Uri. Pause, resume and state saving are forwarded to the player while it exists. The
 * player is released when playback completes, when notifyCurrentPageChanged is called and in
 * onDestroy, and each release except the one in onDestroy shows the preview again.
 */
package in.lannelix.app.media.blend.fragment;

import app.debug.log.Logger;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.blend.adapter.MediaPageAdapter;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.video.videoplayer.core.VideoPlayer;

import java.util.Calendar;

public class VideoShowFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "FineOSMovieActivity";
    public static final boolean NEED_LOCK_ORIETATION = false;

    /**
     * Kept from onCreate and handed to each new VideoPlayer, along with the state that
     * onSaveInstanceState asked the player to save.
     */
    private Bundle mSavedInstanceState;
    /**
     * Inflated once and reused by later onCreateView calls; it is also the container that the
     * VideoPlayer is built on.
     */
    private ViewGroup rootLayout;
    private MediaPageAdapter.OnPagerItemClickListener itemClickListener;
    /**
     * Hidden while a player exists and shown again whenever the player is released.
     */
    private View mPrivewView;
    private PrivacyMedia privacyVideo;


    /**
     * The VideoPlayer instance which controlls the behaviors of each part of the
     * layout.
     */
    private VideoPlayer mPlayer;

    /**
     * Used to indicate whether or not finish on completion.
     */
    private boolean mFinishOnCompletion;
    private int mCurrentOrietation;

    private Toast mToast;

    /**
     * TextView used to display time.
     */
    public TextView mTimeTextView;

    private boolean misPlayingBeforePhoneCall;

    /**
     * The Uri of the video file that is being played.
     */
    private Uri mUri = null;

    private String[] requestedPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    public void onClick(View v) {
        // mUri is set only by playVideo. Before the first playback, taps go to the pager listener
        // with this fragment's media; after it, they build or start a player for the same Uri.
        if(mUri != null) {
            playVideo(mUri);
        }else {
            if(itemClickListener != null) {
                itemClickListener.onPagerItemClick(privacyVideo);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        privacyVideo = getArguments().getParcelable("privacy_media");
        printVideoPlayerVersion();
        Logger.debug("initView: get uri : " + mUri);
        // Always true here, so completion releases the player, and the VideoPlayer receives false
        // for its last constructor flag.
        mFinishOnCompletion = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootLayout keeps the preview and any player attached to it when the view is
        // requested again.
        if(rootLayout == null) {
            rootLayout = (ViewGroup) inflater.inflate(R.layout.cj, container, false);
            initView(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // mPlayer is cleared only if release returns normally; if it throws, the exception is
        // printed and the field keeps its value.
        if (mPlayer != null) {
            try {
                mPlayer.release();
                mPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug( "onPause: is called.");
        super.onPause();
        // The player exists only after playVideo, so pause and resume are skipped before the first
        // playback.
        if (mPlayer == null) {
            return;
        }
        mPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug( "onResume: video on resume is called.");
        if (mPlayer == null) {
            return;
        }
        if (mTimeTextView != null) {
            // The clock text is refreshed from the current time on every resume.
            mTimeTextView.setText(getTimeFormatString());
        }
        mPlayer.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug( "onSaveInstanceState: save instance state.");
        if (mPlayer != null) {
            mPlayer.saveState(outState);
        }
    }

    public void playVideo(Uri uri) {
        // Needs onCreateView to have run, because it uses mPrivewView and rootLayout. With no
        // player, one is built for uri and the preview is hidden; with a player, start() is called
        // and uri is ignored.
        if (mPlayer == null) {
            mPrivewView.setVisibility(View.GONE);
            mPlayer = new VideoPlayer(rootLayout, this, uri, mSavedInstanceState,
                    !mFinishOnCompletion) {

                // Releases the player and shows the preview again once playback completes.
                @Override
                public void onCompletion() {
                    // After completion, the next playVideo call builds a fresh player instead of
                    // restarting the released one.
                    if (mFinishOnCompletion && mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                        mPrivewView.setVisibility(View.VISIBLE);
                    }
                }
            };
            mUri = uri;
        } else {
            mPlayer.start();
        }
    }

    /**
     * Returns a key listener for dialogs that dismisses the dialog on the Back key
     * and consumes every key event.
     *
     * @return the key listener.
     */
    public DialogInterface.OnKeyListener setDialogOnKeyPressedListener() {
        return new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        break;
                    case KeyEvent.KEYCODE_SEARCH:
                        // to return true on case of SEARCH key to disable the response to SEARCH key.
                        return true;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    private void displayImage(View view, PrivacyMedia privacyImage) {
        // Loads the preview into the image view by the media's id.
        ImageLoader.loadImage(getContext(), (ImageView) view, privacyImage.getId(), 102);
    }

    private void initView(View root) {
        // The preview image and the play icon both send taps to onClick.
        mPrivewView = root.findViewById(R.id.re);
        ImageView previewView = root.findViewById(R.id.hv);
        ImageView playView = root.findViewById(R.id.rd);
        playView.setVisibility(View.VISIBLE);
        playView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        // With no media in the arguments, no preview image is loaded.
        if(privacyVideo != null) {
            displayImage(previewView, privacyVideo);
        }
    }

    /**
     * Logs this app's package version name; a failed lookup is only logged.
     */
    private void printVideoPlayerVersion() {
        try {
            PackageInfo packInfo = getContext().getPackageManager().getPackageInfo(
                    getContext().getPackageName(), 0);
            Logger.debug( "printVideoPlayerVersion: video player : " + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug( "printVideoPlayerVersion: get version error.");
            e.printStackTrace();
        }
    }

    private void setPrivacyVideo(PrivacyMedia privacyVideo) {
        // A fresh Bundle replaces any earlier arguments; onCreate reads the media back under
        // privacy_media.
        Bundle arguments = new Bundle();
        arguments.putParcelable("privacy_media", privacyVideo);
        setArguments(arguments);
    }

    private CharSequence getTimeFormatString() {

        // For example, at 14:05 this gives "14:05" in 24-hour mode and otherwise "02:05" followed
        // by the AM/PM marker.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        //if system time is 24hour format.
        if (DateFormat.is24HourFormat(getContext())) {
            return DateFormat.format("HH:mm", c);
        } else {
            return DateFormat.format("hh:mm aa", c);
        }
    }

    private void showQuitHint() {
        // Needs a non-null mPlayer. The toast is created once and shown again on later calls.
        mPlayer.prepareQuit();

        if (mToast == null) {
            mToast = Toast.makeText(getContext(), getString(R.string.video_play_quit_video_hint),
                    Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    public void notifyCurrentPageChanged() {
        Logger.info("notifyCurrentPageChanged, mUri:" + mUri);
        // Tears down any playback and restores the preview, so a later tap builds a new player;
        // mUri is kept.
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPrivewView.setVisibility(View.VISIBLE);
        }
    }

    public void setPagerItemClickListener(MediaPageAdapter.OnPagerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The media is set only through this factory, in the arguments, so that a fragment the system
     * recreates still has it.
     */
    public static VideoShowFragment getIns(PrivacyMedia media) {
        VideoShowFragment fragment = new VideoShowFragment();
        fragment.setPrivacyVideo(media);
        return fragment;
    }

}
