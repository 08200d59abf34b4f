/*
 * Supplies the tab fragments of a ViewPager from a list fixed at construction and titles each tab
 * by its fragment type. getPageTitle gives the photo tab string for a PrivacyPhotoFragment and the
 * album tab string for a PrivPhotoAlbumSetFragment. Any other fragment, or an empty list, gets an
 * empty title.
 */
package in.lannelix.app.media.Photo.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.lannelix.R;
import in.lannelix.app.media.Photo.fragment.PrivPhotoAlbumSetFragment;
import in.lannelix.app.media.Photo.fragment.PrivacyPhotoFragment;

import java.util.ArrayList;

/**
 * Privacy Photo Main View Adapter
 */


public class PrivacyPhotoMainAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mTabFragments;
    private Context mContext;

    public PrivacyPhotoMainAdapter(FragmentManager fm, Context context, ArrayList<Fragment> items) {
        super(fm);
        mContext = context;
        // The list is kept by reference, so release clearing it also empties the caller's list.
        mTabFragments = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Null is returned only for a missing or empty list, and getCount already reports that
        // case as zero pages.
        if (mTabFragments == null || mTabFragments.isEmpty()) {
            return null;
        }
        return mTabFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabFragments == null ? 0 : mTabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result = "";
        if (mTabFragments == null || mTabFragments.isEmpty()) {
            return result;
        }
        if (mTabFragments.get(position) instanceof PrivacyPhotoFragment) {
            result = mContext.getString(R.string.photo_tab_photo);
        } else if (mTabFragments.get(position) instanceof PrivPhotoAlbumSetFragment) {
            result = mContext.getString(R.string.photo_tab_album);
        }
        return result;
    }

    public void release() {
        mContext = null;
        if (mTabFragments != null) {
            mTabFragments.clear();
            mTabFragments = null;
        }
    }
}
