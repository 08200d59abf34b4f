/*
 * Feeds a fixed list of tab fragments to a pager and labels each tab according to the fragment's
 * class: the video list tab or the album tab.
 */
package in.lannelix.app.media.video.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.lannelix.R;
import in.lannelix.app.media.video.fragment.PrivVideoAlbumSetFragment;
import in.lannelix.app.media.video.fragment.PrivacyVideoFragment;

import java.util.ArrayList;

public class PrivacyVideoMainAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mTabFragments;
    private Context mContext;

    public PrivacyVideoMainAdapter(FragmentManager fragmentManager, Context context, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        mContext = context;
        // Kept by reference; pager positions map one to one onto this list, and getItem returns
        // null when the list is null or empty.
        mTabFragments = fragments;
    }

    @Override
    public int getCount() {
        return mTabFragments == null ? 0 : mTabFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mTabFragments == null || mTabFragments.isEmpty() ? null : mTabFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A PrivacyVideoFragment gets the video tab title and a PrivVideoAlbumSetFragment gets the
        // album tab title. Any other fragment, or a null or empty list, gets an empty title.
        if (mTabFragments != null && !mTabFragments.isEmpty()) {
            if (mTabFragments.get(position) instanceof PrivacyVideoFragment) {
                return mContext.getString(R.string.video_tab_video);
            } else if (mTabFragments.get(position) instanceof PrivVideoAlbumSetFragment) {
                return mContext.getString(R.string.video_tab_album);
            }
        }
        return "";
    }

}
