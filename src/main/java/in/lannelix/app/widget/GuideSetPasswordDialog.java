/*
 * A stateless DialogFragment whose behaviour lives entirely in the two button listeners built in
 * onCreateDialog. Nothing is passed in, so newInstance only calls the constructor.
 */
package in.lannelix.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import in.lannelix.R;
import in.lannelix.app.setting.setting.SettingPassWord;
import in.lannelix.common.utils.CommonUtils;

/**
 * Asks a user who has hidden files but no password to set one. "Set password" opens the password
 * settings; "Got it" stops the tip and leaves, as HomeActivity.showPasswordAlert does.
 */
public class GuideSetPasswordDialog extends DialogFragment {

    public static GuideSetPasswordDialog newInstance() {
        return new GuideSetPasswordDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.guide_set_password_hint)
                .setPositiveButton(R.string.setting_set_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after a button click; the hosting activity
                        // is not finished here, so leaving the password settings returns to it.
                        startActivity(new Intent(getActivity(), SettingPassWord.class));
                    }
                })
                .setNegativeButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is stored through CommonUtils.setTipSetPassword before the
                        // host activity is finished. Unlike the other button, this one leaves the
                        // screen as well as closing the dialog.
                        CommonUtils.setTipSetPassword(getActivity(), false);
                        getActivity().finish();
                    }
                })
                .create();
    }
}
