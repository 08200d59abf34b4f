/*
 * Host activity that chooses one settings fragment from an int extra in its launching intent and
 * puts it in a content container. Callers set the extra with addTypeToIntent. createFragment maps
 * the ID, and only the magic, help and privacy-policy IDs produce a fragment; a missing extra
 * means the magic screen. The activity also runs a phone-state permission round trip. A denial
 * with no rationale to show (request code 1) offers the app settings screen, and on return from it
 * (request code 1000) the permission is requested again if it is still missing.
 */
package in.lannelix.app.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.lannelix.R;
import in.lannelix.app.helper.PermissionHelper;
import in.lannelix.app.setting.PrivacyPolicy.PrivacyPolicyFragment;
import in.lannelix.app.setting.help.HelpFragment;
import in.lannelix.common.BaseActivity;

public class NavSettingActivity extends BaseActivity
{
    private int fragContentID;

    private Context mContext;

    public static final String KEY_FRAGMENT_ID = "fragment_id";

    public static final int FRAGMENT_ID_THEME = 0;
    public static final int FRAGMENT_ID_MAGIC = 1;
    public static final int FRAGMENT_ID_PASSWORD = 2;
    public static final int FRAGMENT_ID_SHARE = 3;
    public static final int FRAGMENT_ID_FEEDBACK = 4;
    public static final int FRAGMENT_ID_COMMENT = 5;
    public static final int FRAGMENT_ID_UPGRADE = 6;
    public static final int FRAGMENT_ID_ABOUT = 7;
    public static final int FRAGMENT_ID_HELP = 8;
    public static final int FRAGMENT_ID_PRIVACY_POLICY = 9;

    public static void addTypeToIntent(Intent it, int fragmentid)
    {
        it.putExtra(KEY_FRAGMENT_ID, fragmentid);

    }

    private Fragment createFragment()
    {
        Fragment frag = null;
        int fragID = getFragmentId();

        // Every other ID leaves frag null, and initView then adds nothing, so the container stays
        // empty.
        switch (fragID)
        {
        case FRAGMENT_ID_THEME:
            break;
        case FRAGMENT_ID_MAGIC:
            frag = MagicFragment.newInstance();
            break;
        case FRAGMENT_ID_PASSWORD:
            break;
        case FRAGMENT_ID_SHARE:
            break;
        case FRAGMENT_ID_FEEDBACK:
            break;
        case FRAGMENT_ID_COMMENT:
            break;
        case FRAGMENT_ID_UPGRADE:
            break;
        case FRAGMENT_ID_HELP:
            frag = HelpFragment.newInstance();
            break;
        case FRAGMENT_ID_PRIVACY_POLICY:
            frag = PrivacyPolicyFragment.newInstance();
            break;
        case FRAGMENT_ID_ABOUT:
            break;
        default:
            break;
        }

        return frag;
    }

    private int getFragmentId()
    {
        Intent it = getIntent();
        // When the extra is absent, the default is FRAGMENT_ID_MAGIC.
        return it.getIntExtra(KEY_FRAGMENT_ID, FRAGMENT_ID_MAGIC);
    }

    private void initView()
    {
        translucentSystemBar();
        setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        // The window's root content view is the fallback, and the layout's own container is used
        // when it exists.
        fragContentID = android.R.id.content;
        if (null != findViewById(R.id.go))
        {
            fragContentID = R.id.go;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = createFragment();

        if (fragment == null) return;

        FragmentTransaction ft = fm.beginTransaction();
        // replace, rather than add, removes any fragment already in the container, so running
        // onCreate again after recreation does not stack a second copy.
        ft.replace(fragContentID, fragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the app settings screen: ask again if the phone permission is still missing
        if (requestCode == 1000) {
            // Only request code 1000, set by the settings-screen launch below, leads to a
            // re-check.
            if (!PermissionHelper.hasPhonePermission(this)) {
                PermissionHelper.requestPhonePermission(this, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a9);

        initView();

        // Assigned after initView. It is used only later, from the dialog's click handler.
        mContext = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {
            // Acts when the permission was denied, or the result array is empty as with an
            // interrupted request, and the system will not show a rationale. In that case the
            // permission can only be granted from the app settings screen.
            if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(NavSettingActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                new AlertDialog.Builder(NavSettingActivity.this)
                        .setMessage(R.string.alert_phone_permission)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 1000 is what onActivityResult matches to check the
                                // permission again on return.
                                startActivityForResult(PermissionHelper.getAppSettingsIntent(mContext), 1000);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog and leaves the permission ungranted.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        }
    }
}
