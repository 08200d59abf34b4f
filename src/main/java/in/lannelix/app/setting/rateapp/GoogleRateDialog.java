/*
 * Shows a rate-this-app dialog. Its rate button opens the store listing and records a flag that
 * stops later prompts, while the close icon and the later button only dismiss it. onCreateDialog
 * builds the view, tints the rate button with the theme color and sends all three clicks to
 * onClick.
 */
package in.lannelix.app.setting.rateapp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.lannelix.R;
import in.lannelix.app.theme.ThemeManager;

public class GoogleRateDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    /**
     * Used by RateAppHelper.showRateDialog; the context is replaced by the hosting activity once
     * onCreateDialog runs.
     */
    public GoogleRateDialog(Context context) {
        this.context = context;
    }

    /** For the system, which recreates the dialog after a rotation or a restart. */
    public GoogleRateDialog() {
    }

    private void rateApp() {
        RateAppHelper.openMarket(context);
        // Same key and preference file that RateAppHelper.runRateCheck checks first, so after
        // rating the prompt never runs again.
        RateAppHelper.writeBooleanPref(context, "is_dont_show_again", true, "AppLockPrefs");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mz:
                rateApp();
                dismiss();
                break;
            // The close icon and the later button write no preference, so the prompt can come back
            // once the launch and day thresholds are met again.
            case R.id.fn:
            case R.id.dw:
                dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebinding here gives rateApp a valid context even when the system rebuilt the fragment
        // through the no-argument constructor, where context starts null.
        context = getActivity();
        Dialog dialog = new Dialog(getActivity(), R.style.jp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.bm, null, false);
        ImageView closeButton = contentView.findViewById(R.id.fn);
        TextView rateButton = contentView.findViewById(R.id.mz);
        TextView laterButton = contentView.findViewById(R.id.dw);
        rateButton.setBackgroundResource(R.drawable.bz);
        laterButton.setBackgroundResource(R.drawable.by);

        int themeColor = ThemeManager.getInstance(getActivity()).getThemeColor();
        // setBackgroundTintList exists only from API 21; older devices keep the untinted drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rateButton.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        }

        closeButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        dialog.setContentView(contentView);
        // Taps outside the window do not close it, so only the buttons or the back key end it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
