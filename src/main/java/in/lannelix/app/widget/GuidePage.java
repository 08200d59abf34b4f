/*
 * Builds a message dialog for one of two guides and marks that guide as seen in its own
 * preferences file. The factory methods put the preferences name and the message resource into the
 * fragment's argument Bundle. onCreateDialog and onStart read them back from there, so both
 * survive when the system recreates the fragment with its no-argument constructor.
 */
package in.lannelix.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import in.lannelix.R;

/**
 * A one-time guide shown as a dialog. Once shown it stores "first_run" = false in its own
 * preferences ("app_guide" or "magic_guide"), which its screen checks before showing it.
 */
public class GuidePage extends DialogFragment {
    private static final String ARG_PREFS = "guide_prefs";
    private static final String ARG_MESSAGE = "guide_message";

    public static DialogFragment getAppGuideInstance() {
        return newInstance("app_guide", R.string.widgets_app_guide_message);
    }

    public static DialogFragment getMagicGuideInstance() {
        return newInstance("magic_guide", R.string.widgets_magic_guide_message);
    }

    private static GuidePage newInstance(String prefsName, int messageRes) {
        GuidePage page = new GuidePage();
        Bundle args = new Bundle();
        args.putString(ARG_PREFS, prefsName);
        args.putInt(ARG_MESSAGE, messageRes);
        page.setArguments(args);
        return page;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.got_it, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs in onStart, the flag is written each time the dialog becomes visible,
        // including after recreation; apply() saves it asynchronously.
        getActivity().getSharedPreferences(getArguments().getString(ARG_PREFS), Context.MODE_PRIVATE)
                .edit().putBoolean("first_run", false).apply();
    }
}
