/*
 * Bottom-anchored, full-width dialog that shows in a grid the apps able to handle a given intent,
 * leaving out this app itself. onCreate asks the package manager for matching activities and hands
 * them to AppChooserAdapter. A tap on a row reports the choice to the listener and dismisses the
 * dialog; Back dismisses it and reports a cancel instead.
 */
package in.lannelix.app.setting.chooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;

import in.lannelix.R;

import java.util.List;

public class AppChooserDialog extends AlertDialog {

    private GridView gridView;
    private Intent intent;
    private AppChooserListener listener;

    public AppChooserDialog(Context context, Intent intent, AppChooserListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
    }

    /**
     * configure window position and width
     */
    private void configureWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Anchors the dialog to the bottom edge and stretches it to the screen width; onCreate
        // calls this after setContentView.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * close dialog
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the dialog is dismissed explicitly and the listener is
        // told that nothing was chosen.
        dismiss();
        listener.cancelSelectedDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et);
        setCancelable(true);
        configureWindow();
        gridView = findViewById(R.id.od);
        //find resolve info
        final List<ResolveInfo> resolveInfos = getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            removeOwnApp(resolveInfos);
        }

        AppChooserAdapter gridAdapter = new AppChooserAdapter(getContext(), resolveInfos, listener, this);

        gridView.setAdapter(gridAdapter);
    }

    /**
     * this app removed from list
     * @param list resolve info list
     * @return list
     */
    private List<ResolveInfo> removeOwnApp(final List<ResolveInfo> list) {
        final int size = list.size();
        // Only the first entry from this app's package is removed, and the loop returns at once,
        // so the fixed size bound never reaches past the shortened list; with three entries where
        // index 1 is this app, for example, index 1 is dropped and two entries remain.
        for (int i = 0; i < size; i++) {
            final String packageName = list.get(i).activityInfo.packageName;
            if (packageName.equals(getContext().getPackageName())) {
                list.remove(i);
                return list;
            }
        }
        return list;
    }
}
