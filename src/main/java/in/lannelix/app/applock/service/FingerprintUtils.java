/*
 * Reports whether fingerprint authentication can be used: the device must run API 23 or later,
 * have a sensor and have at least one enrolled fingerprint.
 */
package in.lannelix.app.applock.service;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintUtils {
	public static boolean isFingerprintAvailable(Context context){
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
			result = fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
		} else {
			result = false;
		}
		return result;
	}
}
