/*
 * Pages through a list of PrivacyVideo items with one VideoPlayFragment per page, created on
 * demand by the state-saving pager adapter. The adapter remembers which fragment the pager last
 * made primary. When that changes, it calls notifyCurrentPageChanged on both the incoming page and
 * the outgoing page, and getCurrentFragment exposes the current one.
 */
package in.lannelix.app.media.video.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.RequestManager;

import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.videoplayer.VideoPlayFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPageAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "PhotoPageAdapter";
    private List<PrivacyVideo> mVideos = new ArrayList<>();
    private Context mContext;
    private RequestManager mGlideManager;
    private Fragment mCurFragment;
    private Fragment mLastFragment;
    private VideoPlayFragment.PagerItemClickListener itemClickListener;


    public VideoPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return mVideos == null ? 0 : mVideos.size();
    }

    public Fragment getCurrentFragment(){
        return mCurFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call. The listener is attached only if it was set before
        // the pager asked for this page, so setting it later does not reach pages that already
        // exist.
        VideoPlayFragment videoPlayFragement = VideoPlayFragment.getIns(mVideos.get(position));
        if(itemClickListener != null){
            videoPlayFragement.setPagerItemClickListener(itemClickListener);
        }
        return videoPlayFragement;
    }

    public PrivacyVideo getPrivacyVideoItem(int index) {
       return mVideos.get(index);
    }

    public void release() {
        mVideos = null;
        mContext = null;
        if (mGlideManager != null) {
            mGlideManager.onStop();
            mGlideManager = null;
        }
    }

    /**
     * Replaces the list reference and notifies the pager so that the page count is read again.
     */
    public void setVideos(@NonNull List<PrivacyVideo> videos){
        mVideos = videos;
        notifyDataSetChanged();
    }


    public void setPagerItemClickListener(VideoPlayFragment.PagerItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The previous primary is remembered before it is overwritten, because the pager may call
        // this repeatedly for the same page; comparing the two detects a real change.
        mLastFragment = mCurFragment;
        mCurFragment = (Fragment) object;
        // only notify when the primary page actually changed
        if(mLastFragment == null || mCurFragment != mLastFragment){
            if(object instanceof VideoPlayFragment) {
                ((VideoPlayFragment) mCurFragment).notifyCurrentPageChanged();
            }
            if(mLastFragment != null && mLastFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) mLastFragment).notifyCurrentPageChanged();
            }
        }
    }
}
