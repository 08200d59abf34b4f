/*
 * Tab pager adapter over a fixed list of fragments supplied by the caller and held by reference.
 * Page titles are non-empty only for PrivacyGalleryFragment tabs, which use the photo tab string.
 * release empties that shared list and drops the context.
 */
package in.lannelix.app.media.blend.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.lannelix.R;
import in.lannelix.app.media.blend.fragment.PrivacyGalleryFragment;

import java.util.ArrayList;

public class PrivacyMediaMainAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mTabFragments;// Fragment列表
    private Context mContext;

    public PrivacyMediaMainAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        mContext = context;
        mTabFragments = fragments;
    }

    @Override
    public int getCount() {
        return mTabFragments == null ? 0 : mTabFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null. Otherwise the position goes straight to the list.
        return (mTabFragments == null || mTabFragments.isEmpty()) ? null : mTabFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(mTabFragments == null || mTabFragments.isEmpty()) {
            return "";
        }
        if(mTabFragments.get(position) instanceof PrivacyGalleryFragment) {
            return mContext.getString(R.string.photo_tab_photo);
        } else {
            return "";
        }
    }

    public void release() {
        mContext = null;
        if (mTabFragments != null) {
            // clear also empties the caller's list, since the adapter holds the same list object.
            mTabFragments.clear();
            mTabFragments = null;
        }
    }
}
