/*
 * Pages through PrivacyPhoto items in a ViewPager and hands each page's image loading to
 * PrivacyPhotoPresenterImpl. Every page that displays records its photo's private path once in
 * mDecryptedPhotos. release passes that list to the presenter's playEncryptedPhotos and then drops
 * its references, so it needs the presenter still set. Pages are inflated per position, and when
 * the pager discards a page its image is cleared.
 */
package in.lannelix.app.media.Photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.presenter.PrivacyPhotoPresenterImpl;
import in.lannelix.app.media.Photo.view.TouchImageView;
import in.lannelix.app.media.mvp.PrivacyPresenter;

import java.util.ArrayList;
import java.util.List;

public class PhotoPageAdapter extends PagerAdapter {

    private static final String TAG = "PhotoPageAdapter";
    private List<PrivacyPhoto> mImages = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private PagerItemClickListener itemClickListener;
    private List<String> mDecryptedPhotos = new ArrayList<>();
    /**
     * The constructor casts the given PrivacyPresenter, so only a PrivacyPhotoPresenterImpl may be
     * passed in.
     */
    private PrivacyPhotoPresenterImpl mPresenter;

    public PhotoPageAdapter(Context context, PrivacyPresenter presenter) {
        mContext = context;
        mPresenter = (PrivacyPhotoPresenterImpl) presenter;
        mInflater = LayoutInflater.from(context);
        // Glide.get returns a shared instance, so the lower memory category applies to every Glide
        // load in the app, not just this pager.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // which is how setImages refreshes pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);
        ImageView imageView = view.findViewById(R.id.hv);
        ImageLoader.clear(imageView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.eb,container,false);
        // The cast requires the R.id.hv view inside layout eb to be a TouchImageView.
        ImageView imageView = (TouchImageView)view.findViewById(R.id.hv);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    // The position captured here is the page index at the time the page was
                    // created.
                    itemClickListener.onPagerItemClick(view,position);
                }
            }
        });
        displayImage(imageView, position);
        container.addView(view);
        return view;
    }

    private void displayImage(View containerView, int position) {
        ImageView imageView = (ImageView) containerView;
        final PrivacyPhoto photo = mImages.get(position);
        try {
            // The path is recorded only if loadThumbnail returns without throwing. The contains
            // check keeps each path once, so swiping over pages 0, 1 and back to 0 leaves two
            // entries.
            mPresenter.loadThumbnail(photo,imageView,position);
            if (!mDecryptedPhotos.contains(mImages.get(position).getPrivatePath())) {
                mDecryptedPhotos.add(mImages.get(position).getPrivatePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImages(List<PrivacyPhoto> images) {
        // The list is kept by reference. The notify call makes every page rebuild, because
        // getItemPosition returns POSITION_NONE.
        mImages = images;
        notifyDataSetChanged();
    }

    public void release() {
        // This must run before mPresenter is nulled on the next line, since it uses the presenter.
        mPresenter.playEncryptedPhotos(mDecryptedPhotos);
        mImages = null;
        mContext = null;
        mPresenter = null;
        mInflater = null;
    }

    public PrivacyPhoto getItem(int position) {
        return mImages.get(position);
    }

    public interface PagerItemClickListener {
        void onPagerItemClick(View view, int position);
    }

    public void setPagerItemClickListener(PagerItemClickListener listener) {
        itemClickListener = listener;
    }
}
