/*
 * Hosts one album's media list as a single fragment, chosen from the launching intent's
 * fragment_type extra and given the album_path and album_name extras. The fragment fills
 * android.R.id.content, and back presses go to it first.
 */
package in.lannelix.app.media;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.lannelix.R;
import in.lannelix.app.media.Photo.fragment.PrivacyPhotoFragment;
import in.lannelix.app.media.blend.fragment.PrivacyGalleryFragment;
import in.lannelix.app.media.video.fragment.PrivacyVideoFragment;
import in.lannelix.common.BaseActivity;

public class PrivacyAlbumActivity extends BaseActivity{

    private int fragContentID;

    /**
     * A missing fragment_type defaults to 100. Only 100, 101 and 102 build a fragment; any other
     * value returns null, and initView then attaches nothing.
     */
    private Fragment createFragment(){
        Intent intent = getIntent();
        String albumName = intent.getStringExtra("album_name");
        String albumPath = intent.getStringExtra("album_path");
        int mediaType = intent.getIntExtra("fragment_type", 100);
        PrivacyMediaFragment fragment = null;
        switch (mediaType){
            case 100:
                fragment = PrivacyPhotoFragment.newInstance(albumPath, albumName);
                break;
            case 101:
                fragment = PrivacyVideoFragment.newInstance(albumPath, albumName);
                break;
            case 102:
                fragment = PrivacyGalleryFragment.newInstance(albumPath, albumName);
                break;
        }
        return fragment;
    }

    private void initView(){
        // This is set before the null check, so onBackPressed looks in the same container even
        // when no fragment was added.
        fragContentID = android.R.id.content;
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = createFragment();
        if (frag == null){
            return;
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(fragContentID, frag);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById
                (fragContentID);
        // A false return from the fragment consumes the press; true, or no such fragment, lets the
        // default back handling run.
        if (frag instanceof PrivacyMediaFragment){
            if (!((PrivacyMediaFragment) frag).onBackPressed()){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        initView();
    }
}
