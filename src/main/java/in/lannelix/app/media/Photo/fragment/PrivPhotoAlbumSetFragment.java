/*
 * Shows the private photo albums as a two-column grid and opens an album's contents when it is
 * tapped. Once the view exists it asks the presenter for every album ("album_all"). The presenter
 * answers through setPrivacyAlbumPhotoData, which switches between the empty tip and the list. The
 * presenter is created in onCreate so that it exists before onViewCreated uses it, and onDetach
 * releases it together with the adapter. Most other view callbacks are empty here because this
 * screen only lists albums.
 */
package in.lannelix.app.media.Photo.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alsatec.tools.storage.StorageUtils;

import in.lannelix.R;
import in.lannelix.app.media.Photo.adapter.PrivacyPhotoAlbumSetAdapter;
import in.lannelix.app.media.Photo.bean.PhotoAlbum;
import in.lannelix.app.media.Photo.bean.PrivacyPhoto;
import in.lannelix.app.media.Photo.presenter.PrivacyPhotoPresenterImpl;
import in.lannelix.app.media.PrivMediaAlbumSetFragment;
import in.lannelix.app.media.PrivacyAlbumActivity;
import in.lannelix.app.media.SelectMediaActivity;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.PrivacyPresenter;
import in.lannelix.app.media.mvp.PrivacyPhotoView;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.GridItemDecoration;

import java.io.File;
import java.util.List;

public class PrivPhotoAlbumSetFragment extends PrivMediaAlbumSetFragment implements PrivacyPhotoView, ItemClickListener {

    private PrivacyPresenter mPresenter;
    private PrivacyPhotoAlbumSetAdapter mAdapter;

    public PrivPhotoAlbumSetFragment() {
        // Required empty public constructor
    }

    public static PrivPhotoAlbumSetFragment newInstance() {
        return new PrivPhotoAlbumSetFragment();
    }

    /**
     * Detaches the presenter and releases the adapter, nulling both so that later callbacks find
     * nothing to touch; the null checks make a second call harmless.
     */
    private void release() {
        if (null != mPresenter) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (null != mAdapter) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Override
    protected void initView(View rootView) {
        // The superclass is expected to set up mEmptyView, which is used below, so it must run
        // first.
        super.initView(rootView);
        Drawable drawable = getResources().getDrawable(R.drawable.ch);
        mEmptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        mEmptyView.setText(R.string.photo_privacy_empty_tip);
        // use a grid layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter reports taps back to this fragment, which is how onRvItemClick is reached.
        mAdapter = new PrivacyPhotoAlbumSetAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mRvList = rootView.findViewById(R.id.ni);
        mRvList.addItemDecoration(new GridItemDecoration(8));
        mRvList.setLayoutManager(layoutManager);
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new DecelerateInterpolator()));
        RecyclerViewHelper.setup(mRvList, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers itself as the view, so load results come back through
        // setPrivacyAlbumPhotoData.
        mPresenter = new PrivacyPhotoPresenterImpl(getActivity(), this);
    }

    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    /**
     * An album is identified by the directory of its first photo rather than by a stored path. For
     * example, a first photo at "/x/y/a.jpg" gives the parent "/x/y", which StorageUtils converts
     * to a database path using that photo's storage type. Albums that are missing or have no
     * photos are ignored, and any exception is only printed, so a bad entry never crashes the
     * list.
     */
    @Override
    public void onRvItemClick(View view, int position) {
        try {
            PhotoAlbum privacyAlbum = mAdapter.getAlbumPhotoAt(position);
            if (privacyAlbum == null || privacyAlbum.getPhotos() == null
                    || privacyAlbum.getPhotos().isEmpty()) return;
            String privatePath = privacyAlbum.getPhotos().get(0).getPrivatePath();
            int type = privacyAlbum.getPhotos().get(0).getStorageType();
            String parent = new File(privatePath).getParent();
            String albumPath = StorageUtils.toDatabasePath(getActivity(), parent, type);
            Intent intent = new Intent(getActivity(), PrivacyAlbumActivity.class);
            intent.putExtra("fragment_type", 100);
            intent.putExtra("album_name", privacyAlbum.getName());
            intent.putExtra("album_path", albumPath);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes no path and "album_all" so that the presenter loads every private album instead
        // of just one.
        mPresenter.loadPrivacyAlbums(null, "album_all");
    }

    /**
     * Opens the picker for adding media, tagged as entered from the album screen; any failure to
     * start it is printed and ignored.
     */
    @Override
    protected void selectMedia() {
        try {
            Intent intent = new Intent();
            intent.putExtra("fragment_id", 1);
            intent.putExtra("enter_from", "enter_album");
            intent.setClass(getActivity(), SelectMediaActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showError(String error) {

    }

    @Override
    public void showProgress(int total, String message) {

    }

    @Override
    public void hideProgress() {

    }

    public void updateProgress() {

    }

    @Override
    public void showComplete(String message) {

    }

    @Override
    public void setPrivacyAlbumPhotoData(List<PhotoAlbum> data) {
        if (data != null && !data.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            mAdapter.setMediaData(data);
            mAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
        }
    }

    @Override
    public void sharePhoto(List<Uri> list) {

    }

    @Override
    public void setPhotoData(List<String> list) {

    }

    @Override
    public void setPrivacyPhotoData(List<PrivacyPhoto> list) {

    }

    public void showToast(String msg) {
    }
}
