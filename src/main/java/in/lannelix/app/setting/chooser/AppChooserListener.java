package in.lannelix.app.setting.chooser;

import android.content.pm.ResolveInfo;

/**
 * Callbacks from AppChooserDialog: one picked entry, or a back-key cancel.
 */
public interface AppChooserListener {
    /**
     * package info
     * @param info ResolveInfo
     */
    void onResolveInfoSelected(ResolveInfo info);

    /**
     * cancel dialog
     */
    void cancelSelectedDialog();
}
