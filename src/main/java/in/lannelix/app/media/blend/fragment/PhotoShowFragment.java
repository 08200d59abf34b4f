/*
 * Shows one vault photo as a pager page, inside a zoomable image view. getIns stores the media in
 * the arguments; onCreateView inflates the layout once, and initView reads the media back. When
 * there is media, initView registers its path with the hosting MediaPageActivity, decrypts the
 * file on an IO thread and loads it into the view on the main thread. Taps on the image go, with
 * this page's media, to the listener the pager adapter sets.
 */
package in.lannelix.app.media.blend.fragment;

import app.debug.log.Logger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.lannelix.R;
import in.lannelix.app.glide.ImageLoader;
import in.lannelix.app.media.Photo.view.TouchImageView;
import in.lannelix.app.media.blend.MediaPageActivity;
import in.lannelix.app.media.blend.adapter.MediaPageAdapter;
import in.lannelix.app.media.blend.bean.PrivacyMedia;
import in.lannelix.app.media.util.MediaFileOps;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PhotoShowFragment extends Fragment implements View.OnClickListener {

    private PrivacyMedia privacyMedia;
    /**
     * Kept after the first inflate, so later onCreateView calls return the same view and do not
     * run initView again.
     */
    private ViewGroup rootLayout;
    private MediaPageAdapter.OnPagerItemClickListener itemClickListener;

    /**
     * Shows the whole photo from its vault file, decrypted in place as the photo vault's pages do;
     * the page screen has it encrypted again when it closes.
     */
    private void displayImage(View view, PrivacyMedia privacyMedia) {
        final ImageView imageView = (ImageView) view;
        // The host must be a MediaPageActivity, or the cast on the next line throws; the path is
        // recorded there before the decrypt is even scheduled.
        final Context context = getActivity().getApplicationContext();
        ((MediaPageActivity) getActivity()).addDecryptedPath(privacyMedia.getPrivacyPath());
        Observable.just(privacyMedia.getPrivacyPath()).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String path) throws Exception {
                // Runs on the io scheduler and passes the same path on, so the main-thread load
                // reads that file only after decrypt has returned.
                MediaFileOps.decrypt(context, path, null);
                return path;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                ImageLoader.loadImage(context, imageView, path);
            }
        });
    }

    /**
     * The media is handed over through the fragment's arguments, so that a fragment the system
     * recreates still has it.
     */
    public static PhotoShowFragment getIns(PrivacyMedia privacyMedia) {
        PhotoShowFragment fragment = new PhotoShowFragment();
        fragment.setPrivacyMedia(privacyMedia);
        return fragment;
    }

    private void initView(View view) {
        // Reads the key that setPrivacyMedia writes; getArguments() is non-null only when the
        // fragment was built through getIns, and a missing key gives null, which skips loading.
        privacyMedia = getArguments().getParcelable("privacy_media");
        TouchImageView imageView = view.findViewById(R.id.hv);
        imageView.setOnClickListener(this);
        if (privacyMedia != null) { displayImage(imageView, privacyMedia);}
    }

    private void setPrivacyMedia(PrivacyMedia privacyMedia) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("privacy_media", privacyMedia);
        setArguments(arguments);
    }

    public void notifyCurrentPageChanged() {
        Logger.info("notifyCurrentPageChanged, mUri:");
    }

    @Override
    public void onClick(View v){
        // With no listener set the tap is ignored; the media passed is null if the arguments held
        // none.
        if(itemClickListener!=null) {
            itemClickListener.onPagerItemClick(privacyMedia);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootLayout == null) {
            rootLayout = (ViewGroup) inflater.inflate(R.layout.eb, container, false);
            initView(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setPagerItemClickListener(MediaPageAdapter.OnPagerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
