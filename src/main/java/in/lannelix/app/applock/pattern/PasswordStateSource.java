package in.lannelix.app.applock.pattern;

/**
 * The lock screen's answers to what PatternManager finds in a drawn pattern.
 */
public interface PasswordStateSource {
    void newPasswordCreated(String password);

    void successPassWord();

    void showPasswordIsWrong(int times);

    void showCreateNewPassword();

    void showSetSecurityQuestionUI();

    void showInputPasswordAgain();

    void showPasswordNotMatchInTwoTimes();

    void showShortPwToast();
}
