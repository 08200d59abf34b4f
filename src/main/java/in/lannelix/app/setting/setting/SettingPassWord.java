/*
 * Settings screen for the lock. When FingerprintUtils reports fingerprint support, it shows only a
 * switch that stores the fingerprint-unlock preference. Otherwise it shows rows that open
 * UnlockActivity to set or change the password and the security question. onCreate inflates the
 * layout, binds views and applies theme colors once. onResume re-reads the saved password and
 * question state, so labels update after returning from UnlockActivity, and the row clicks choose
 * an enter_mode from that state.
 */
package in.lannelix.app.setting.setting;

import app.debug.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alsatec.tools.theme.ThemeColor;
import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;

import in.lannelix.R;
import in.lannelix.app.applock.service.FingerprintUtils;
import in.lannelix.app.applock.ui.UnlockActivity;
import in.lannelix.common.BaseActivity;
import in.lannelix.common.utils.CommonUtils;
import in.lannelix.common.utils.StatusBarUtils;

public class SettingPassWord extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SettingPassWord";

    private static final String SETTING_SET_QUESTION = "setting_set_question";
    private RelativeLayout mPasswordlayout;
    private RelativeLayout mQuestionlayout;
    private ImageView mPasswordRow;
    private ImageView mQuestionRow;
    private TextView mPasswordView;
    private TextView mQuestionView;
    private TextView mToolbarTitle;
    private Toolbar mToolbar;
    private TextView mFingerText;
    private LinearLayout mRootView;
    private TextView mSeperatorView1;
    private TextView mSeperatorView2;
    private Switch mFingerSwitch;
    private RelativeLayout mFingerlayout;
    /**
     * Refreshed by setViewState on every resume and read by the click handlers to choose the
     * enter_mode sent to UnlockActivity.
     */
    private boolean mHasSetPassword;
    private boolean mHasSetQuestion;
    /**
     * Set once in onCreate; decides whether setViewState shows the fingerprint row or the password
     * and question rows.
     */
    private boolean isFinger;

    /**
     * Each color group is optional: a null ThemeColor leaves those views with their layout colors.
     * The question text color is applied separately in setPasswordViewDate, and only once a
     * password exists.
     */
    private void applyTheme() {
        Logger.debug("applyTheme: ");
        ThemeManager themeManager = ThemeManager.getInstance(this);

        ThemeColor activityBgColor = themeManager.getThemeColor(ThemeColorKey.ACTIVITY_BG_COLOR);
        if (activityBgColor != null) {
            mRootView.setBackgroundColor(activityBgColor.getColor());
            mFingerlayout.setBackgroundColor(activityBgColor.getColor());
            mPasswordlayout.setBackgroundColor(activityBgColor.getColor());
            mQuestionlayout.setBackgroundColor(activityBgColor.getColor());
        }

        ThemeColor toolbarBgColor = themeManager.getThemeColor(ThemeColorKey.TOOLBAR_BG_COLOR);
        if (toolbarBgColor != null) {
            StatusBarUtils.setStatusBarColor(this, toolbarBgColor.getColor());
            mToolbar.setBackgroundColor(toolbarBgColor.getColor());
        }

        ThemeColor dividerColor = themeManager.getThemeColor(ThemeColorKey.DIVIDER_COLOR);
        if (dividerColor != null) {
            mSeperatorView1.setBackgroundColor(dividerColor.getColor());
            mSeperatorView2.setBackgroundColor(dividerColor.getColor());
        }

        ThemeColor itemTitleColor = themeManager.getThemeColor(ThemeColorKey.ITEM_TITLE_COLOR);
        if (itemTitleColor != null) {
            mFingerText.setTextColor(itemTitleColor.getColor());
            mPasswordView.setTextColor(itemTitleColor.getColor());
        }
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout; applyTheme
     * and setViewState use the fields filled here.
     */
    private void initView() {

        translucentSystemBar();
        setNavigationBarColor(this.getResources().getColor(android.R.color.transparent));

        mFingerlayout = findViewById(R.id.gg);
        mPasswordlayout = findViewById(R.id.lp);
        mQuestionlayout = findViewById(R.id.mx);

        mFingerSwitch = findViewById(R.id.gh);
        mPasswordRow = findViewById(R.id.ia);
        mQuestionRow = findViewById(R.id.ib);

        // The saved state is loaded before the listener is attached, so setting it does not write
        // the same value back through onCheckedChanged.
        mFingerSwitch.setChecked(CommonUtils.isFingerprintUnlockEnabled(this));
        mFingerSwitch.setOnCheckedChangeListener(this);

        mFingerText = findViewById(R.id.gi);

        mRootView = findViewById(R.id.nf);
        mToolbar = findViewById(R.id.q9);

        mSeperatorView1 = findViewById(R.id.o8);
        mSeperatorView2 = findViewById(R.id.o9);

        mPasswordView = findViewById(R.id.lo);
        mQuestionView = findViewById(R.id.mu);
        mPasswordView.setOnClickListener(this);
        mQuestionView.setOnClickListener(this);

        mToolbarTitle = findViewById(R.id.q6);
        mToolbarTitle.setText(getString(R.string.setting_password));
        // Tapping the toolbar title closes the screen.
        mToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setFingerPrintViewDate() {
    }

    private void setPasswordViewDate() {
        // Without a password the question row is disabled and its arrow hidden, so a question can
        // only be set after a password exists.
        if (mHasSetPassword) {
            mPasswordView.setText(R.string.setting_modify_password);
            mQuestionView.setEnabled(true);
            mQuestionRow.setVisibility(View.VISIBLE);
            // Applied here rather than in applyTheme, so a disabled question row keeps its layout
            // text color until a password is set.
            ThemeColor itemTitleColor = ThemeManager.getInstance(this).getThemeColor(ThemeColorKey.ITEM_TITLE_COLOR);
            if (itemTitleColor != null) {
                mQuestionView.setTextColor(itemTitleColor.getColor());
            }
        } else {
            mPasswordView.setText(R.string.setting_set_password);
            mQuestionView.setEnabled(false);
            mQuestionRow.setVisibility(View.GONE);
        }

        // The question label follows the saved state whether or not the row is enabled.
        if (mHasSetQuestion) {
            mQuestionView.setText(R.string.setting_modify_question);
        } else {
            mQuestionView.setText(R.string.setting_set_question);
        }
    }

    private void setViewState() {
        // Read on each resume rather than once, so a password or question saved in UnlockActivity
        // shows up when the user returns.
        mHasSetPassword = CommonUtils.hasSetPassword(this);
        mHasSetQuestion = CommonUtils.hasSecurityQuestion(this);
        boolean hasDefaultQuestion = getApplicationContext().getResources().getBoolean(R.bool.g);
        Logger.debug("setViewState: " + "mHasSetPassword=" + mHasSetPassword + ",mHasSetQuestion=" + mHasSetQuestion);

        // In fingerprint mode only the fingerprint row is visible; the password row, question row
        // and first divider are hidden.
        if (isFinger) {
            mPasswordlayout.setVisibility(View.GONE);
            mQuestionlayout.setVisibility(View.GONE);
            mSeperatorView1.setVisibility(View.GONE);
            mFingerlayout.setVisibility(View.VISIBLE);
            setFingerPrintViewDate();
        } else {
            mFingerlayout.setVisibility(View.GONE);
            if (hasDefaultQuestion) {
                mPasswordlayout.setVisibility(View.VISIBLE);
                mSeperatorView2.setVisibility(View.VISIBLE);
            } else {
                mQuestionlayout.setVisibility(View.GONE);
                mSeperatorView2.setVisibility(View.GONE);
            }
            mSeperatorView1.setVisibility(View.VISIBLE);
            setPasswordViewDate();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug("onCreate: ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.es);
        // Checked once per creation, so a later change in what FingerprintUtils reports shows only
        // after the activity is recreated.
        isFinger = FingerprintUtils.isFingerprintAvailable(this);

        initView();
        applyTheme();
    }

    @Override
    protected void onResume() {
        Logger.debug("onResume: ");
        super.onResume();
        // Runs after onCreate has bound the views, and again on every return to the screen.
        setViewState();
    }

    private void startPasswordActivity() {
        Intent intent = new Intent(this, UnlockActivity.class);
        // Mode 8 when a password is saved and 7 when not, based on the state read at the last
        // resume.
        if (mHasSetPassword) {
            intent.putExtra("enter_mode", 8);
        } else {
            intent.putExtra("enter_mode", 7);
        }
        startActivity(intent);
    }

    private void startQuestionActivity() {
        Intent intent = new Intent(this, UnlockActivity.class);
        // Mode 10 when a question is saved and 9 when not, from the same resume-time state.
        if (mHasSetQuestion) {
            intent.putExtra("enter_mode", 10);
        } else {
            intent.putExtra("enter_mode", 9);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the password and question text views use this listener; the toolbar title has
            // its own anonymous one.
            case R.id.lo:
                startPasswordActivity();
                break;
            case R.id.mu:
                startQuestionActivity();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle made after initView attached this listener is saved straight away.
        CommonUtils.setFingerprintUnlockEnabled(this, isChecked);
    }
}
