/*
 * A bound service that only logs binding and destruction and hands clients a binder that exposes
 * the service instance.
 */
package in.lannelix.app.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.debug.log.Logger;

public class AppLockAccessibilityService extends Service {

	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Logger.log("AppLockAccessibilityService: onBind()");
		return new LocalBinder();
	}

	/**
	 * Lets a client in the same process get this service object directly.
	 */
	public class LocalBinder extends Binder {
		public AppLockAccessibilityService getService(){
			return AppLockAccessibilityService.this;
		}
	}	
	
	@Override
	public void onDestroy() {
		Logger.log("AppLockAccessibilityService: onDestroy()");
		super.onDestroy();
	}
	
	
}
