package in.lannelix.core.activity.main;

import android.app.Activity;
import android.content.Intent;

import in.lannelix.common.BaseActivity;

/**
 * Base of the home screen: the invite share and the ids of the home layout's parts that the
 * home fragment reports once its views exist.
 */
public class BaseMainActivity extends BaseActivity {
    private final int[] mMainLayoutIds = new int[5];

    /** Offers the app's name and invite link to any app that takes plain text. */
    public static void onInviteFriends(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        intent.putExtra(Intent.EXTRA_TEXT, appName
                + " https://share.example/GL/App/MenuInvite" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Stores the ids of the home layout's parts; 0 marks a part the caller doesn't have. */
    public void setMainLayoutId(int id0, int id1, int id2, int id3, int id4) {
        mMainLayoutIds[0] = id0;
        mMainLayoutIds[1] = id1;
        mMainLayoutIds[2] = id2;
        mMainLayoutIds[3] = id3;
        mMainLayoutIds[4] = id4;
    }

    /** The home screen shows the earn-app card here; this base has none. */
    public void showEarnAppView() {
    }
}
