package in.lannelix.app.applock.pattern;

/**
 * The states of the pattern lock screen.
 */
public enum GuardState {
    NEW_PASSWORD,
    NEED_PASSWORD,
    CHANGING_PASSWORD,
    RETRIEVE_PASSWORD,
    SET_SECURITY_QUESTION
}
