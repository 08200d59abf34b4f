package in.lannelix.app.applock.pattern;

/**
 * Tells PatternManager which state the lock screen is in and whose password a drawn pattern is
 * checked against.
 */
public interface GuardView {
    boolean isInChangePasswordState();

    boolean isInNeedPasswordState();

    boolean isInNewPasswordState();

    SecurityInfo getCurrentUser();
}
