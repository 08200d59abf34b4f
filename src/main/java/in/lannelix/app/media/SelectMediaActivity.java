/*
 * Hosts one media-picker fragment chosen by the intent and forwards back presses to it. Callers
 * fill the intent with addTypeToIntent, which also records the source view id in a static field.
 * onCreate inflates the layout, and createFragment reads fragment_id and view_id back, builds the
 * photo, video or gallery fragment and passes it the view id. A back press goes to the fragment
 * first; with enter_mode 1 the activity also opens HomeActivity before it closes.
 */
package in.lannelix.app.media;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.lannelix.R;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.media.Photo.fragment.SelectPhotoFragment;
import in.lannelix.app.media.blend.fragment.SelectGalleryFragment;
import in.lannelix.app.media.video.fragment.SelectVideoFragment;
import in.lannelix.common.BaseActivity;

public class SelectMediaActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and is set both by addTypeToIntent and by
     * createFragment.
     */
    private static int viewId = -1;
    private int mEnterMode;
    private int fragContentID;


    /**
     * fragmentId 1 is photo, 2 video and 3 gallery, each with its "enter_from" extra.
     */
    public static void addTypeToIntent(Intent intent, int fragmentId, int fromViewId,
                                       String albumName) {
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("view_id", fromViewId);
        intent.putExtra("album_name", albumName);
        if (fragmentId == 1) {
            intent.putExtra("enter_from", "enter_photo");
        } else if (fragmentId == 2) {
            intent.putExtra("enter_from", "enter_video");
        } else if (fragmentId == 3) {
            intent.putExtra("enter_from", "enter_photo_video");
        }

        viewId = fromViewId;
    }

    private Fragment createFragment() {
        SelectMediaFragment fragment = null;
        int fragmentId = getFragmentId();
        viewId = getFromViewId();

        // Any fragment_id other than 1, 2 or 3 leaves fragment null, so initView commits nothing
        // and the screen stays empty.
        switch (fragmentId) {
            case 1:
                fragment = SelectPhotoFragment.newInstance(getIntent().getStringExtra("enter_from"));
                break;
            case 2:
                fragment = SelectVideoFragment.newInstance(getIntent().getStringExtra("enter_from"));
                break;
            case 3:
                fragment = SelectGalleryFragment.newInstance(getIntent().getStringExtra("enter_from"));
                break;
        }
        if (fragment != null) {
            fragment.setFromViewId(viewId);
        }

        return fragment;
    }

    private int getFragmentId() {
        // A missing fragment_id defaults to 1, the photo picker.
        return getIntent().getIntExtra("fragment_id", 1);
    }

    private int getFromViewId() {
        return getIntent().getIntExtra("view_id", -1);
    }

    private void initView() {
        translucentSystemBar();
        setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        // Uses R.id.go as the container when the inflated layout has it, otherwise the window's
        // content view; onBackPressed looks the fragment up in the same container.
        fragContentID = android.R.id.content;
        if (findViewById(R.id.go) != null) {
            fragContentID = R.id.go;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = createFragment();
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(fragContentID, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(fragContentID);
        if (f instanceof SelectMediaFragment) {
            SelectMediaFragment fragment = (SelectMediaFragment) f;
            // false means the fragment consumed the press, for example by leaving select mode, so
            // the activity stays open.
            if (!fragment.onBackPressed()) {
                return;
            }
        }
        if (mEnterMode == 1) {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        initView();
        // Read after initView, which is fine since only onBackPressed uses it.
        mEnterMode = getIntent().getIntExtra("enter_mode", 0);
    }
}
