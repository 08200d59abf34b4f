/*
 * Hosts a top-level private media screen: one main fragment chosen by the fragment_id extra and
 * configured with the view_id and album_name extras before it is added. initView reads those
 * extras into fields first, because createFragment passes the fields to the fragment. Back presses
 * are offered to the fragment before the activity handles them.
 */
package in.lannelix.app.media;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.lannelix.R;
import in.lannelix.app.media.Photo.fragment.PrivacyPhotoMainFragment;
import in.lannelix.app.media.blend.fragment.PrivacyGalleryMainFragment;
import in.lannelix.app.media.video.fragment.PrivacyVideoMainFragment;
import in.lannelix.common.BaseActivity;
import app.debug.log.Logger;

public class PrivacyMediaActivity extends BaseActivity {

    private static final String TAG="PrivacyMediaActivity";

    public static final String KEY_FRAGMENT_ID="fragment_id";
    public static final int FRAGMENT_ID_PHOTO=1;
    public static final int FRAGMENT_ID_VIDEO=2;

    private String albumName;
    /**
     * This stays -1 until initView reads view_id, and it stays -1 when the extra is missing.
     */
    private int fromViewID=-1;

    private int fragContentID;

    private Fragment createFragment(){
        int fragmentId=getFragmentId();
        PrivacyMediaMainFragment fragment=null;
        // A missing fragment_id gives FRAGMENT_ID_PHOTO, and 3 selects the gallery fragment. Any
        // other value returns null, so nothing is attached.
        switch (fragmentId){
            case FRAGMENT_ID_PHOTO:
                PrivacyPhotoMainFragment photoFrag =
                        PrivacyPhotoMainFragment.newInstance();
                fragment=photoFrag;
                photoFrag.setFromViewID(fromViewID);
                photoFrag.setAlbumName(albumName);
                break;
            case FRAGMENT_ID_VIDEO:
                PrivacyVideoMainFragment videoFrag =
                        PrivacyVideoMainFragment.newInstance();
                fragment=videoFrag;
                videoFrag.setFromViewID(fromViewID);
                videoFrag.setAlbumName(albumName);
                break;
            case 3:
                PrivacyGalleryMainFragment blendMainFrag =
                        PrivacyGalleryMainFragment.newInstance();
                fragment=blendMainFrag;
                blendMainFrag.setFromViewID(fromViewID);
                blendMainFrag.setAlbumName(albumName);
        }
        return fragment;
    }

    private int getFragmentId(){
        return getIntent().getIntExtra(KEY_FRAGMENT_ID,FRAGMENT_ID_PHOTO);
    }

    private void initView(){
        translucentSystemBar();
        setNavigationBarColor(getResources().getColor(android.R.color
                .transparent));
        fragContentID = android.R.id.content;
        // The go container is used when layout ad contains it; otherwise the fragment fills the
        // whole content area. onBackPressed looks up the fragment in whichever container was
        // chosen.
        if (findViewById(R.id.go) != null){
            fragContentID = R.id.go;
        }
        // These must be read before createFragment, which copies the fields into the new fragment.
        fromViewID=getFromViewId();
        albumName=getAlbumName();
        Logger.info("fromViewID :"+fromViewID+", albumName:"+ albumName);
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = createFragment();
        if (frag == null){
            return;
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(fragContentID, frag);
        fragmentTransaction.commit();
    }

    public String getAlbumName() {
        return getIntent().getStringExtra("album_name");
    }

    public int getFromViewId(){
        return getIntent().getIntExtra("view_id",-1);
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById
                (fragContentID);
        // A false return from the fragment consumes the press; otherwise the default back handling
        // runs.
        if (frag instanceof PrivacyMediaMainFragment){
            if (!((PrivacyMediaMainFragment) frag).onBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        initView();
    }

}
