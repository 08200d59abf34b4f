/*
 * Shows the hidden-video albums as a two-column grid and opens an album's contents when one is
 * tapped. onCreate builds the presenter, initView builds the adapter and list, and onViewCreated
 * asks the presenter for every album, so onCreate must run before onViewCreated. Results come back
 * through setPrivacyVideoAlbumData, which switches between the grid and the empty view. A tap
 * starts PrivacyAlbumActivity for that album's folder, and onDetach releases both presenter and
 * adapter.
 */
package in.lannelix.app.media.video.fragment;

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
import in.lannelix.app.media.PrivMediaAlbumSetFragment;
import in.lannelix.app.media.PrivacyAlbumActivity;
import in.lannelix.app.media.SelectMediaActivity;
import in.lannelix.app.media.listener.ItemClickListener;
import in.lannelix.app.media.mvp.MediaView;
import in.lannelix.app.media.video.adapter.PrivacyVideoAlbumSetAdapter;
import in.lannelix.app.media.video.bean.PrivacyVideo;
import in.lannelix.app.media.video.bean.VideoAlbum;
import in.lannelix.app.media.video.presenter.AlbumVideoPresenter;
import in.lannelix.common.ui.helper.RecyclerViewHelper;
import in.lannelix.common.animation.recyclerview.ScaleInAnimator;
import in.lannelix.common.widget.GridItemDecoration;

import java.io.File;
import java.util.List;

public class PrivVideoAlbumSetFragment extends PrivMediaAlbumSetFragment
        implements MediaView, ItemClickListener{


    /**
     * Created in initView and released and set to null in release, so it is usable only between
     * those two calls.
     */
    private PrivacyVideoAlbumSetAdapter mAdapter;

    /**
     * Created in onCreate, before any view exists, because onViewCreated calls loadAlbums on it.
     */
    private AlbumVideoPresenter mPresenter;

    /**
     * Builds the fragment with an empty argument Bundle; nothing in this class reads arguments.
     */
    public static PrivVideoAlbumSetFragment newInstance(){
        Bundle args = new Bundle();
        PrivVideoAlbumSetFragment fragment = new PrivVideoAlbumSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is released first, which cancels its running loads, so no album result reaches
     * the adapter after the adapter is dropped; the null checks make a second call do nothing.
     */
    private void release(){
        if(mPresenter != null){
            mPresenter.release();
            mPresenter = null;
        }

        if(mAdapter != null){
            mAdapter.release();
            mAdapter = null;
        }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        Drawable drawable = getResources().getDrawable(R.drawable.ck);
        // Puts the drawable in the top slot, above the empty-state text.
        mEmptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,drawable,null,null);
        mEmptyView.setText(R.string.video_privacy_empty_tip);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new PrivacyVideoAlbumSetAdapter(getActivity());
        mAdapter.setItemClickListener(this);
        mRvList = view.findViewById(R.id.ni);
        mRvList.addItemDecoration(new GridItemDecoration(8));
        mRvList.setLayoutManager(manager);
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(new ScaleInAnimator(new DecelerateInterpolator()));
        RecyclerViewHelper.setup(mRvList, 0);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AlbumVideoPresenter(getActivity(),  this);
    }

    public void playVideo(Uri uri) {

    }

    @Override
    public void shareVideo(List<Uri> videos) {

    }

    @Override
    public void setVideoData(List<PrivacyVideo> videos) {

    }

    @Override
    public void setPrivacyVideoData(List<PrivacyVideo> videos) {

    }

    /**
     * A non-empty list shows the grid and replaces the adapter's data; null or empty shows the
     * empty view and hides the grid, leaving the adapter's previous data in place.
     */
    @Override
    public void setPrivacyVideoAlbumData(List<VideoAlbum> videos) {
        if(videos != null && !videos.isEmpty()){
            mEmptyView.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            mAdapter.setMediaData(videos);
            mAdapter.notifyDataSetChanged();
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showComplete(String tag) {

    }

    public void showToast(String msg) {

    }

    public void showProgress(int status, String tag) {

    }

    public void hideProgress() {

    }

    public void updateProgress() {

    }

    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    /**
     * The album's folder is taken from its first video. Example: first source
     * "/sdcard/DCIM/Camera/a.mp4" gives parent "/sdcard/DCIM/Camera", which
     * StorageUtils.toDatabasePath then converts using that video's storage type. An album with no
     * videos makes get(0) throw, and the catch prints it, so the tap does nothing.
     */
    @Override
    public void onRvItemClick(View view, int position) {
        try{
            VideoAlbum videoAlbum = mAdapter.getAlbumVideoAt(position);
            if(videoAlbum == null ) return;
            String path = videoAlbum.getVideos().get(0).getSourcePath();
            int storageType =videoAlbum.getVideos().get(0).getStorageType();
            String albumPath = new File(path).getParent();
            albumPath = StorageUtils.toDatabasePath(getActivity(), albumPath, storageType);
            // The album's name and converted folder path travel as extras to PrivacyAlbumActivity.
            Intent intent = new Intent(getActivity(), PrivacyAlbumActivity.class);
            intent.putExtra("fragment_type", 101);
            intent.putExtra("album_name", videoAlbum.getName());
            intent.putExtra("album_path", albumPath);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRvItemLongClick(View view, int position) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null path with "album_all" is passed straight through to the data source's album
        // query.
        mPresenter.loadAlbums(null, "album_all");
    }

    @Override
    protected void selectMedia() {
        try {
            // Opens SelectMediaActivity with fragment_id 2 and enter_from "enter_album"; a failure
            // to start is caught and printed.
            Intent intent = new Intent();
            intent.putExtra("fragment_id", 2);
            intent.putExtra("enter_from", "enter_album");
            intent.setClass(getActivity(), SelectMediaActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
