package in.lannelix.app.applock.pattern;

import app.debug.log.Logger;

public class PatternManager implements PatternView.OnPatternDetectedListener {
	private PatternView patternView; // caches the underlying visual control
										// instance
	private GuardView stateManager;
	private PasswordStateSource callback;

	private String lastPattern;

	private int failedAttempts;

	public PatternManager(PatternView patternView, GuardView stateManager,
			PasswordStateSource passwordScreen) {
		this.patternView = patternView;
		this.stateManager = stateManager;
		this.callback = passwordScreen;
		failedAttempts = 0;

		patternView.setOnPatternDetectedListener(this);
		patternView.setTactileFeedbackEnabled(false);
	}

	private void clearPatternView() {
		patternView.clearPattern();
	}

	private String getCurrentPattern() {
		return patternView.getPatternString();
	}

	public void setLastPattern(String lastPassword) {
		this.lastPattern = lastPassword;
	}

	public void clearLastPattern() {
		this.lastPattern = null;
	}

	private boolean isPasswordCorrect(String pattern) {
		if (stateManager.getCurrentUser() != null
				&& stateManager.getCurrentUser().getPassword() != null) {
			return stateManager.getCurrentUser().getPassword()
					.equals(AppLockUtils.md5Hash(pattern));
		} else {
			return false;
		}
	}

	private boolean matchesLastPattern(final String pattern) {
		if (lastPattern == null) {
			return false;
		}
		return pattern.equals(lastPattern);
	}

	/**
	 * This method only records the new password when there are no mistakes.
	 * When a pattern is detected, we basically have to 4 different cases:
	 * <ol>
	 * <li>Both patterns have been entered and they match</li>
	 * <li>Both patterns have been entered, but they don't match</li>
	 * <li>Only the first pattern has been entered</li>
	 * <li>Neither pattern has been entered, only the second pattern has been
	 * detected, or nothing has been entered</li>
	 * </ol>
	 */
	private void recordNewPassword(String pattern) {
		Logger.log("PatternManager recordNewPassword");
		if (pattern == null) {
			return;
		}
		// Both patterns have been entered and they match
		if (matchesLastPattern(pattern)) {
			callback.newPasswordCreated(pattern);
			clearLastPattern();
			// show security question page here
			if (stateManager.getCurrentUser().isEmpty()) {
				callback.showSetSecurityQuestionUI();
			} else {
				callback.successPassWord();
			}
			return;
		}
		// Both patterns have been entered, but they don't match
		Logger.log("PatternManager recordNewPassword==>mLastPattern is null:"
				+ (lastPattern == null));
		if (lastPattern == null) {
			// Can't detect first pattern if the pattern detected length < 4
			int patternLength = pattern.split("&").length;
			if (patternLength < 4) {
				callback.showShortPwToast();
			} else {
				callback.showInputPasswordAgain();
				setLastPattern(pattern);
			}
		} else {
			callback.showPasswordNotMatchInTwoTimes();
			clearLastPattern();
		}
	}

	@Override
	public void onPatternDetected() {
		String currentPattern = getCurrentPattern();
		Logger.log("PatternManager onPatternDetected");
		clearPatternView();
		if (stateManager.isInNeedPasswordState()) {
			// 需要密码状态
			if (isPasswordCorrect(currentPattern)) {
				Logger.log("PatternManager onPatternDetected==>successPassWord");
				callback.successPassWord();
				failedAttempts = 0;
			} else {
				Logger.log("PatternManager onPatternDetected==>showPasswordIsWrong");
				// If user has entered out with a wrong pattern - at any point
				// of time, we will let him
				// try again and again.
				failedAttempts++;
				callback.showPasswordIsWrong(failedAttempts);
			}
		} else if (stateManager.isInChangePasswordState()) {
			if (isPasswordCorrect(currentPattern)) {
				Logger.log("PatternManager onPatternDetected==>showCreateNewPassword");
				callback.showCreateNewPassword();
			} else {
				Logger.log("PatternManager onPatternDetected==>showPasswordIsWrong");
				callback.showPasswordIsWrong(0);
			}
		} else if (stateManager.isInNewPasswordState()) {
			Logger.log("PatternManager onPatternDetected==>recordNewPassword");
			recordNewPassword(currentPattern);
		}
	}
}
