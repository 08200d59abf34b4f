/*
 * Shows the first start screen. Its button clears the "first_run" preference and opens
 * HomeActivity, closing the tracked activities. An underlined link opens NavSettingActivity on its
 * privacy policy page. onCreateView stores the host activity in mContext, which launchHomeActivity
 * and onResume use later.
 */
package in.lannelix.app.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.debug.log.Logger;
import in.lannelix.R;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.setting.NavSettingActivity;
import in.lannelix.common.utils.ActivityUtils;

public class SplashFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SplashFragment";
    private Context mContext;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    /**
     * commit writes the flag before the activities are finished. Without it, the preference could
     * still read true on the next start.
     */
    public void launchHomeActivity() {
        Logger.debug("launchHomeActivity: ");
        SharedPreferences prefs = mContext.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        //clear first_run flag
        edit.putBoolean("first_run", false);
        edit.commit();
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        ((Activity) mContext).finish();
        ActivityUtils.finishAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ot:
                launchHomeActivity();
                break;
            case R.id.mm:
                Intent intent = new Intent();
                intent.setClass(getActivity(), NavSettingActivity.class);
                intent.putExtra("fragment_id", NavSettingActivity.FRAGMENT_ID_PRIVACY_POLICY);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cy, container, false);
        mContext = getActivity();
        Logger.debug("onCreateView: ");
        View button = root.findViewById(R.id.ot);
        button.setBackgroundResource(R.drawable.c1);
        button.setOnClickListener(this);

        TextView settings = root.findViewById(R.id.mm);
        // The underline flag is OR-ed into the existing paint flags, so other text styling stays
        // in place.
        settings.setPaintFlags(settings.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        settings.setOnClickListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls getUnlockMode on each resume and discards the returned value.
        FingerprintUnlocker.getInstance().getUnlockMode(mContext);
    }
}
