/*
 * Two static helpers: one turns a string into an MD5-based text form, the other focuses a view and
 * opens the soft keyboard for it after a delay.
 */
package in.lannelix.app.applock.pattern;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppLockUtils {
	/**
	 * Each digest byte is appended as a signed decimal number with no separator, so a byte of -1
	 * adds "-1" to the text. If MD5 is unavailable, the input is returned unchanged.
	 */
	public static String md5Hash(String s) {

		String hashtext = s;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(s.getBytes());
			byte[] digest = m.digest();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				buffer.append(digest[i]);
			}
			hashtext = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		}

		return hashtext;
	}
	
    public static void showKeyboardDelayed(final Activity activity, final View view,
            final int delayMillis) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, 0);
            }
        }, delayMillis);
    }

}
