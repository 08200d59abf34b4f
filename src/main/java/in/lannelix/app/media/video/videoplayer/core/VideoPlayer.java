package in.lannelix.app.media.video.videoplayer.core;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/**
 * Plays one video file in a VideoView laid over the given root, with the platform's playback
 * controls. It starts at once, or at the position a saved state holds. Hosts override
 * onCompletion to act when the video ends.
 */
public class VideoPlayer implements MediaPlayer.OnCompletionListener {
    private static final String KEY_POSITION = "video_position";

    private final ViewGroup mRoot;
    private final VideoView mVideoView;
    /**
     * When true, the end of the video leaves the player in place, so start() plays it again.
     */
    private final boolean mCanReplay;
    private int mResumePosition;

    public VideoPlayer(ViewGroup root, Fragment host, Uri uri, Bundle savedInstanceState,
                       boolean canReplay) {
        mRoot = root;
        mCanReplay = canReplay;
        mVideoView = new VideoView(host.getActivity());
        mRoot.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MediaController controller = new MediaController(host.getActivity());
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setVideoURI(uri);
        if (savedInstanceState != null) {
            mVideoView.seekTo(savedInstanceState.getInt(KEY_POSITION, 0));
        }
        mVideoView.start();
    }

    /**
     * Called when the video has played to its end. Does nothing unless overridden.
     */
    public void onCompletion() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCanReplay) {
            mVideoView.seekTo(0);
        }
        onCompletion();
    }

    public void onPause() {
        mResumePosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    public void onResume() {
        mVideoView.seekTo(mResumePosition);
        mVideoView.start();
    }

    /**
     * Pauses, so that the next back press can quit without losing the place.
     */
    public void prepareQuit() {
        mVideoView.pause();
    }

    /**
     * Stops playback and takes the video view off the root.
     */
    public void release() {
        mVideoView.stopPlayback();
        mRoot.removeView(mVideoView);
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_POSITION, mVideoView.getCurrentPosition());
    }

    public void start() {
        mVideoView.start();
    }
}
