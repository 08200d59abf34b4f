/*
 * Pager adapter that turns a list of PrivacyMedia into one full-screen page fragment per item, a
 * photo page or a video page depending on media type. setImages swaps in a new list and refreshes
 * the pager. getItem builds a fresh fragment for a position and hands it the click listener, so
 * the listener has to be set before pages are created if they are to receive it. setPrimaryItem
 * tracks the shown fragment and the one shown before it, and tells both when the visible page
 * changes.
 */
package in.lannelix.app.media.blend.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.blend.fragment.PhotoShowFragment;
import in.lannelix.app.media.blend.fragment.VideoShowFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied. release sets it to null, after which getCount reports 0.
     */
    private List<PrivacyMedia> mImages = new ArrayList<>();
    private Fragment mCurFragment;
    private Fragment mLastFragment;
    private OnPagerItemClickListener itemClickListener;

    public MediaPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    public Fragment getCurrentFragment() {
        return mCurFragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        PrivacyMedia privacyMedia = mImages.get(position);
        // Media type 100 yields a PhotoShowFragment. Every other value, including unknown ones,
        // yields a VideoShowFragment.
        if (privacyMedia.getMediaType() == 100) {
            PhotoShowFragment photoFragment = PhotoShowFragment.getIns(privacyMedia);
            fragment = photoFragment;
            // The listener is attached only if it is already set. Fragments built earlier keep
            // whatever listener they got at creation.
            if (itemClickListener != null) {
                photoFragment.setPagerItemClickListener(itemClickListener);
            }
        } else {
            VideoShowFragment videoFragment = VideoShowFragment.getIns(privacyMedia);
            fragment = videoFragment;
            if (itemClickListener != null) {
                videoFragment.setPagerItemClickListener(itemClickListener);
            }
        }
        return fragment;
    }

    public PrivacyMedia getPrivacyMediaItem(int position) {
        return mImages.get(position);
    }

    public void release() {
        mImages = null;
    }

    public void setImages(List<PrivacyMedia> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, so the previous current fragment is
        // kept in order to spot a real change.
        mLastFragment = mCurFragment;
        mCurFragment = (Fragment) object;

        // 当前页未变化时不通知
        if (mLastFragment != null && object == mLastFragment) {
            return;
        }

        // On a real change, both the newly shown and the previously shown fragment are notified,
        // each through its own type's notifyCurrentPageChanged. On the first call mLastFragment is
        // null, so only the new page is told.
        if(object instanceof PhotoShowFragment) {
            ((PhotoShowFragment) mCurFragment).notifyCurrentPageChanged();
        }

        if (mLastFragment != null && mLastFragment instanceof PhotoShowFragment) {
            ((PhotoShowFragment) mLastFragment).notifyCurrentPageChanged();
        }

        if(object instanceof VideoShowFragment) {
            ((VideoShowFragment) mCurFragment).notifyCurrentPageChanged();
        }

        if (mLastFragment != null && mLastFragment instanceof VideoShowFragment) {
            ((VideoShowFragment) mLastFragment).notifyCurrentPageChanged();
        }
    }

    public void setPagerItemClickListener(OnPagerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnPagerItemClickListener {
        void onPagerItemClick(PrivacyMedia privacyMedia);
    }

}
