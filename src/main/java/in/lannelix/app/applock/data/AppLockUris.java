package in.lannelix.app.applock.data;

import android.net.Uri;

public final class AppLockUris {
	public final static Uri lockAppUri=Uri.parse("content://"+AppLockDbHelper.AUTHORITY+"/"+AppLockDbHelper.LOCK_APP_NAME);
	public final static Uri lockShortUri=Uri.parse("content://"+AppLockDbHelper.AUTHORITY+"/"+AppLockDbHelper.LOCK_SHORT_NAME);
	public static final Uri fineosFpUri=Uri.parse("content://"+AppLockDbHelper.AUTHORITY+"/"+AppLockDbHelper.FINE_FP_NAME);
	public static final Uri magicAppUri = Uri.parse("content://"+AppLockDbHelper.AUTHORITY+"/"+AppLockDbHelper.MAGIC_APP_NAME);
    public static final Uri pluginAppUri = Uri.parse("content://"+AppLockDbHelper.AUTHORITY+"/"+AppLockDbHelper.PLUGIN_APP_NAME);
}
