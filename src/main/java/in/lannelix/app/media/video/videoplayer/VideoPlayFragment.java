package in.lannelix.app.media.video.videoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.videoplayer.core.VideoPlayer;

/**
 * One page of the video pager. It shows the video's thumbnail with a play button; a tap asks the
 * pager's listener to play the video, which then plays in a VideoPlayer over the page.
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Told when the page of a video is tapped before it has played.
     */
    public interface PagerItemClickListener {
        void onPagerItemClick(PrivacyVideo video);
    }

    private PrivacyVideo mVideo;
    private PagerItemClickListener mItemClickListener;
    private ViewGroup mRootLayout;
    private View mPreviewView;
    private VideoPlayer mPlayer;
    private Bundle mSavedInstanceState;
    /**
     * The video last handed to playVideo. Later taps play it again without asking the listener.
     */
    private Uri mUri;

    public static VideoPlayFragment getIns(PrivacyVideo video) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.mVideo = video;
        return fragment;
    }

    public void setPagerItemClickListener(PagerItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootLayout == null) {
            mRootLayout = (ViewGroup) inflater.inflate(R.layout.cj, container, false);
            mPreviewView = mRootLayout.findViewById(R.id.re);
            ImageView thumbView = mRootLayout.findViewById(R.id.hv);
            View playView = mRootLayout.findViewById(R.id.rd);
            thumbView.setOnClickListener(this);
            playView.setOnClickListener(this);
            if (mVideo != null) {
                ImageLoader.loadThumbnail(getContext(), thumbView, mVideo.getSourcePath(), mVideo.getThumbType());
            }
        }
        return mRootLayout;
    }

    @Override
    public void onClick(View v) {
        if (mUri != null) {
            playVideo(mUri);
        } else if (mItemClickListener != null) {
            mItemClickListener.onPagerItemClick(mVideo);
        }
    }

    /**
     * Plays uri over the page. While a player exists, it only starts it again.
     */
    public void playVideo(Uri uri) {
        if (mPlayer == null) {
            mPreviewView.setVisibility(View.GONE);
            mPlayer = new VideoPlayer(mRootLayout, this, uri, mSavedInstanceState, false) {
                @Override
                public void onCompletion() {
                    notifyCurrentPageChanged();
                }
            };
            mUri = uri;
        } else {
            mPlayer.start();
        }
    }

    /**
     * The pager moved to or away from this page: playback stops and the thumbnail shows again.
     */
    public void notifyCurrentPageChanged() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPreviewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayer != null) {
            mPlayer.saveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
