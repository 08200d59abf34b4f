/*
 * Collects a security question and answer after an unlock password is set, or checks the answer so
 * the user can reset the unlock method. onCreate reads the state, the saved password string and
 * the enter mode from the arguments. onCreateView then builds views for that state, opens the
 * password store where needed and loads the questions into the adapter. A handler message attaches
 * the adapter to the spinner. The submit button goes to createOrUpdateQuestion in states 9 and 10,
 * and to submitAnswerClicked otherwise. A typed custom question is saved on a worker thread, which
 * then posts CUSTOM_QUESTION_SAVED so that createNewUser runs through mHandler.
 */
package in.lannelix.app.applock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.debug.log.Logger;
import in.lannelix.R;
import in.lannelix.app.applock.pattern.AppLockUtils;
import in.lannelix.app.applock.pattern.PasswordDataSource;
import in.lannelix.app.applock.pattern.PatternFragment;
import in.lannelix.app.applock.pattern.QuestionsDataSource;
import in.lannelix.app.applock.pattern.SecurityInfo;
import in.lannelix.app.applock.pattern.SecurityQuestion;
import in.lannelix.app.applock.service.FingerprintUnlocker;
import in.lannelix.app.home.HomeActivity;
import in.lannelix.app.widget.SuperSpinner;
import in.lannelix.common.utils.ActivityUtils;
import in.lannelix.common.utils.CommonUtils;

import java.util.ArrayList;

public class SecurityFragment extends Fragment implements View.OnClickListener,
        SuperSpinner.SpinnerPopListener, UnlockActivity.BackKeyListener {
    public static final String TAG = "SecurityFragment";
    public static final String SECURITY_STATE_KEY = "security_state";
    public static final String SECURITY_SAVED_PASSWORD = "security_password";

    /**
     * State values read from the SECURITY_STATE_KEY argument; onCreateView, onClick and
     * updateQuestion also test the bare states 9 and 10.
     */
    public static final int SECURITY_STATE_SET_QUESTION = 1;
    public static final int SECURITY_STATE_RETRIEVE_PASSWORD = 2;
    /**
     * Message codes for mHandler's what field; they are only compared with msg.what, never with
     * mCurrState.
     */
    public static final int SECURITY_QUESTIONS_OBTAINED = 2;
    public static final int CUSTOM_QUESTION_SAVED = 3;

    private SuperSpinner mSpinner;
    private EditText mQuestionInputEditText;
    private Button mSubmitButton, mOmitButton;
    private EditText mAnswerEditText;
    private TextView mQuestionTitleTextView, mAnswerTitle, mHintText,
            mSetedQuestionTextView;

    private Context mContext;
    private Toast mToast;

    /**
     * mSelectedQuestionPositon is an adapter index and can point at the custom-question entry,
     * which is always the last item; mCurrMode comes from the "enter_mode" argument and defaults
     * to 0.
     */
    private int mCurrState = SECURITY_STATE_SET_QUESTION, mSelectedQuestionPositon,
            mCurrMode;
    private String mQuestion, mSavedPasswordInMD5;

    private ArrayList<SecurityQuestion> mSecurityQuestions;
    /**
     * Remains this empty placeholder unless openDataSource loads the stored record, so the
     * set-question path fills in a fresh object before inserting it.
     */
    private SecurityInfo mCurrentUser = SecurityInfo.empty();
    private SecurityQuestion mSelectedQuestion;
    private QuestionsAdapter mQuestionsAdapter;
    private PasswordDataSource mDataSource;

    /**
     * One shared filter caps both the custom question field and the answer field at 10 characters.
     */
    private InputFilter.LengthFilter mTextLengthFilter = new InputFilter.LengthFilter(10);

    /**
     * Posted after a double tap on the custom question field to reopen the spinner's list.
     */
    private Runnable performSpinnerClickRunnable = new Runnable() {

        @Override
        public void run() {
            mSpinner.performClick();
        }

    };

    /**
     * Takes the question from the adapter position, or the typed text when the custom entry (the
     * last position) is selected. It then compares both question and answer with the stored record
     * using exact, case-sensitive equals. If nothing was picked the position stays 0, so the first
     * loaded question is used. Example: stored "Pet?"/"rex", and the user types "Rex" under
     * "Pet?": the result is false.
     */
    private boolean IsCorrectAnswerForSecurtyQuestion() {
        String savedQuestion, savedAnswer, userAnswer;

        userAnswer = mAnswerEditText.getText().toString();
        mQuestion = mQuestionsAdapter.getItem(mSelectedQuestionPositon);
        if (mSelectedQuestionPositon == mQuestionsAdapter.getCount() - 1) {
            mQuestion = mQuestionInputEditText.getText().toString();
        }

        savedQuestion = mCurrentUser.getQuestionText();
        savedAnswer = mCurrentUser.getAnswer();

        // A record without a stored question or answer never matches, so the user cannot pass this
        // check.
        if (savedQuestion != null && savedAnswer != null) {
            Logger.debug("IsCorrectAnswerForSecurtyQuestion: mQuestion=" + mQuestion);
            Logger.debug("IsCorrectAnswerForSecurtyQuestion: mQuestion="
                    + mSetedQuestionTextView.getText().toString());

            if (savedQuestion.equals(mQuestion) && savedAnswer.equals(userAnswer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment; the worker thread in createNewQuestion relies on it to get createNewUser back
     * onto that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Logger.verbose("handleMessage: msg.what:" + msg.what);

            switch (msg.what) {
                case SECURITY_QUESTIONS_OBTAINED:
                    setAdapterAndShowSpinner();
                    break;
                case CUSTOM_QUESTION_SAVED:
                    createNewUser();
                    break;
            }
        }
    };

    /**
     * The check compares text with the custom-question label, so it relies on that label being
     * appended after the loaded questions.
     */
    private boolean userWantToSetCustomQuestion(int position) {
        String item = mQuestionsAdapter.getItem(position);
        return item.equals(getString(R.string.set_custom_question));
    }

    private void setAdapterAndShowSpinner() {
        mSpinner.setAdapter(mQuestionsAdapter);
        mSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the calling thread. The spinner only gets the adapter when the posted
     * SECURITY_QUESTIONS_OBTAINED message is handled on a later pass of the looper.
     */
    private void startLoadQuestionsTask() {
        Logger.debug("startLoadQuestionsTask: ");
        QuestionsDataSource dataSource = new QuestionsDataSource(mContext);

        dataSource.open();
        mSecurityQuestions = dataSource.getQuestions();
        ArrayList<String> questionTxts = getQuestionStringList(mSecurityQuestions);
        // The adapter order matches mSecurityQuestions, so positions 0 to n-1 index that list
        // directly in onPopItemClick.
        mQuestionsAdapter.addAll(questionTxts);
        mHandler.sendEmptyMessage(SECURITY_QUESTIONS_OBTAINED);
    }

    private ArrayList<String> getQuestionStringList(
            ArrayList<SecurityQuestion> securityQuestions) {
        ArrayList<String> questionTexts = new ArrayList<String>();
        for (SecurityQuestion securityQuestion : securityQuestions) {
            questionTexts.add(securityQuestion.getDescription());
        }
        questionTexts.add(getString(R.string.set_custom_question));
        return questionTexts;
    }

    /**
     * The spinner text is cleared so that only the custom field shows a question; the keyboard
     * opens after 500 ms, once the field is visible.
     */
    private void showCustomQuestionEditText() {
        mSpinner.setText("");
        mQuestionInputEditText.setVisibility(View.VISIBLE);
        AppLockUtils.showKeyboardDelayed((Activity) mContext, mQuestionInputEditText, 500);
    }

    /**
     * Used by the omit button in modes 6 and 7: it stores only the password (id 0, no question)
     * and returns RESULT_OK to the caller.
     */
    private void createNewUserNoQuestion() {
        mCurrentUser.setId(0);
        mCurrentUser.setPassword(mSavedPasswordInMD5);
        mCurrentUser.setEmpty(false);
        mDataSource.insertSecurityInfo(mCurrentUser);
        CommonUtils.setPasswordChanged(mContext, true);
        ((Activity) mContext).setResult(Activity.RESULT_OK);
        ((Activity) mContext).finish();
    }

    /**
     * Falls back to the first loaded question when none was picked; if no questions loaded, it
     * shows a toast and stores nothing. In states 9 and 10, updateQuestion handles the save and
     * this method stops there.
     */
    private void createNewUser() {
        Logger.debug("createNewUser mSelectedQuestion" + mSelectedQuestion);

        if (mSelectedQuestion == null) {
            // return if not question
            if (mSecurityQuestions == null || mSecurityQuestions.size() == 0) {
                alertUserCannotSubmit();
                return;
            }
            mSelectedQuestion = mSecurityQuestions.get(0);
        }
        // Must run before the setters below, so an existing record in states 9 and 10 is updated
        // rather than inserted again with a new password.
        if (updateQuestion()) return;
        mCurrentUser.setId(0);
        mCurrentUser.setPassword(mSavedPasswordInMD5);
        mCurrentUser.setQuestionId(mSelectedQuestion.getId());
        mCurrentUser.setQuestionText(mSelectedQuestion.getDescription());
        mCurrentUser.setAnswer(mAnswerEditText.getText().toString());
        mCurrentUser.setEmpty(false);

        mDataSource.insertSecurityInfo(mCurrentUser);
        CommonUtils.setSecurityQuestionChanged(mContext, true);
        launchMainActivity();
    }

    /**
     * @return true if the question was updated for an existing user
     */
    private boolean updateQuestion() {
        if (mCurrState != 9 &&
                mCurrState != 10) {
            return false;
        }

        mCurrentUser.setQuestionId(mSelectedQuestion.getId());
        mCurrentUser.setQuestionText(mSelectedQuestion.getDescription());
        mCurrentUser.setAnswer(mAnswerEditText.getText().toString());

        mDataSource.updateSecurityQuestion(mCurrentUser);
        CommonUtils.setSecurityQuestionChanged(mContext, true);
        ((Activity) mContext).finish();
        return true;
    }

    public static SecurityFragment newInstance() {
        return new SecurityFragment();
    }

    /**
     * Modes 6 and 7 return RESULT_OK and set the password-changed flag to the caller. Any other
     * mode starts HomeActivity and closes all activities tracked by ActivityUtils. Both branches
     * then finish the hosting activity.
     */
    public void launchMainActivity() {
        Logger.debug("launchMainActivity mCurrMode" + mCurrMode);

        if (mCurrMode == 6 ||
                mCurrMode == 7) {
            ((Activity) mContext).setResult(Activity.RESULT_OK);
            CommonUtils.setPasswordChanged(mContext, true);
        } else {
            Intent intent = new Intent(mContext, HomeActivity.class);
            startActivity(intent);
            ActivityUtils.finishAll();
        }
        ((Activity) mContext).finish();

    }

    private void initAnswerEditText(View root) {
        mAnswerEditText = root.findViewById(R.id.ft);
        mAnswerEditText.requestFocus();
        AppLockUtils.showKeyboardDelayed(((Activity) mContext), mAnswerEditText, 400);
    }

    private void initSetedQuestionTextView(View root) {
        mSetedQuestionTextView = root.findViewById(R.id.r1);
        mSetedQuestionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Used for every state; the retrieve state calls it first and then overrides the hint and
     * answer setup in initRetrievePasswordViews.
     */
    private void initSetQuestionsViews(View root) {
        mQuestionTitleTextView = root.findViewById(R.id.r0);
        mQuestionTitleTextView.setText(getString(R.string.select_security_question_type));

        mQuestionInputEditText = root.findViewById(R.id.fu);
        mQuestionInputEditText.setOnClickListener(this);
        mQuestionInputEditText.setFilters(new InputFilter[]{
                mTextLengthFilter
        });

        mHintText = root.findViewById(R.id.qv);
        mHintText.setText(getString(R.string.set_security_question));

        // The spinner starts with the cq arrow; OnPopStateChange swaps it between cq and cw.
        mSpinner = root.findViewById(R.id.mw);
        mSpinner.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.drawable.cq, 0);
        mSpinner.setOnPopItemClickListener(this);

        mAnswerTitle = root.findViewById(R.id.qu);
        mAnswerEditText = root.findViewById(R.id.ft);
        mAnswerEditText.setFilters(new InputFilter[]{
                mTextLengthFilter
        });

        mSubmitButton = root.findViewById(R.id.dq);
        mSubmitButton.setOnClickListener(this);

        mOmitButton = root.findViewById(R.id.dn);
        mOmitButton.setOnClickListener(this);
        // the omit button is only offered in enter modes 7 to 10
        if (mCurrMode == 7
                || mCurrMode == 8
                || mCurrMode == 9
                || mCurrMode == 10) {
            mOmitButton.setVisibility(View.VISIBLE);
        }
        // The 400 ms delay lets the layout attach before the keyboard is requested for the answer
        // field.
        mAnswerEditText.requestFocus();
        AppLockUtils.showKeyboardDelayed(((Activity) mContext), mAnswerEditText, 400);
    }

    private boolean answerIsEmpty() {
        return mAnswerEditText.getText().toString().isEmpty();
    }

    /**
     * An empty custom field only blocks submission while it is visible, so a hidden, empty field
     * is ignored after a listed question is picked.
     */
    private boolean questionIsEmpty() {
        return mQuestionInputEditText.isShown()
                && mQuestionInputEditText.getText().toString().isEmpty();
    }

    private void alertUserCannotSubmit() {
        Toast.makeText(mContext, R.string.cannot_submit_question, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Runs after initSetQuestionsViews; it replaces the hint and shows the stored-question text
     * view, but sets no text on that view here.
     */
    private void initRetrievePasswordViews(View root) {
        mQuestionTitleTextView = root.findViewById(R.id.r0);
        mHintText = root.findViewById(R.id.qv);
        mHintText.setText(R.string.answer_question_title);
        initSetedQuestionTextView(root);
        initAnswerEditText(root);

    }

    /**
     * State 0 shows the cw arrow and hides the answer controls; any other value restores cq and
     * shows them. The drawable gets explicit bounds because setCompoundDrawables does not size it.
     */
    @Override
    public void OnPopStateChange(int state) {
        Drawable drawable;
        Logger.debug("OnPopStateChange,state=" + state);
        if (state == 0)
            drawable = getResources().getDrawable(R.drawable.cw);
        else
            drawable = getResources().getDrawable(R.drawable.cq);
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        mSpinner.setCompoundDrawables(null, null, drawable, null);
        updateSecurityQuestionUI(state);
    }

    private void updateSecurityQuestionUI(int state) {
        mAnswerTitle.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        mAnswerEditText.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        mSubmitButton.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        // Same mode range as initSetQuestionsViews, so the omit button is never shown in other
        // modes.
        if (mCurrMode >= 7 && mCurrMode <= 10) {
            mOmitButton.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (state == 0) {
            hideInputMethod();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fragment keeps the default set-question state, with no saved
        // password and mode 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCurrState = arguments.getInt(SECURITY_STATE_KEY);
            if (mCurrState == SECURITY_STATE_SET_QUESTION) {
                mSavedPasswordInMD5 = arguments.getString(SECURITY_SAVED_PASSWORD);
            }
            mCurrMode = arguments.getInt("enter_mode", 0);
            Logger.debug("onCreate: mCurrState:" + mCurrState + " mCurrMode:" + mCurrMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("onCreateView: ");
        // mContext must be set before the init methods, which cast it to Activity to show the
        // keyboard.
        View root = inflater.inflate(R.layout.d2, container, false);
        mContext = getActivity();
        if (mCurrState == SECURITY_STATE_SET_QUESTION) {
            initSetQuestionsViews(root);
        } else if (mCurrState == SECURITY_STATE_RETRIEVE_PASSWORD) {
            // Only the retrieve state and states 9 and 10 load the stored record; the set-question
            // state never calls openDataSource.
            openDataSource();
            initSetQuestionsViews(root);
            initRetrievePasswordViews(root);
        } else if (mCurrState == 9 ||
                mCurrState == 10) {
            Logger.debug("onCreateView: 9,10");
            openDataSource();
            initSetQuestionsViews(root);
        }
        // The adapter is created after the views but before loading, so startLoadQuestionsTask can
        // fill it.
        mQuestionsAdapter = new QuestionsAdapter(this.mContext);
        startLoadQuestionsTask();
        if (mContext instanceof UnlockActivity) {
            ((UnlockActivity) mContext).setOnBackKeyListener(this);
        }
        return root;
    }

    /**
     * The custom entry is checked first because it has no matching element in mSecurityQuestions;
     * every other position indexes that list directly.
     */
    @Override
    public void onPopItemClick(SuperSpinner parent, int position, long id) {
        Logger.debug("onPopItemClick,position=" + position);
        mSelectedQuestionPositon = position;
        if (userWantToSetCustomQuestion(position)) {
            showCustomQuestionEditText();
            return;
        }

        mQuestionInputEditText.setVisibility(View.INVISIBLE);
        mSelectedQuestion = mSecurityQuestions.get(position);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAnswerEditText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dq:
                // States 9 and 10 use createOrUpdateQuestion, which has the same checks as the
                // set-question branch of submitAnswerClicked.
                if (mCurrState == 10 ||
                        mCurrState == 9) {
                    createOrUpdateQuestion();
                } else {
                    submitAnswerClicked();
                }
                break;
            case R.id.dn:
                // Modes 6 and 7 save the password without a question, modes 9 and 10 just close
                // the activity, and any other mode returns to the previous fragment.
                if (mCurrMode == 7
                        || mCurrMode == 6) {
                    createNewUserNoQuestion();
                } else if (mCurrMode == 10
                        || mCurrMode == 9) {
                    ((Activity) mContext).finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.fu:
                // A single tap only records its time; a second tap within a second hides the
                // keyboard and reopens the spinner after 300 ms.
                if (isDoubleClick(v)) {
                    // double clicked
                    hideSoftKeyboard();
                    mSpinner.postDelayed(performSpinnerClickRunnable, 300);
                }
        }
    }

    /**
     * Keeps the last tap time in the view's tag and refreshes it on every tap. Example: taps at
     * 5000, 5600 and 6900 ms give false, true (600 < 1000) and false (1300).
     */
    private boolean isDoubleClick(View v) {
        Long curClickTime = System.currentTimeMillis();
        if (v.getTag() instanceof Long) {
            Long lastClickTime = (Long) v.getTag();
            boolean isDoubleClick = curClickTime - lastClickTime < 1000;
            v.setTag(curClickTime);
            return isDoubleClick;
        } else {
            v.setTag(curClickTime);
            return false;
        }
    }

    /**
     * Returns early when nothing has focus, because the window token is taken from the focused
     * view.
     */
    private void hideSoftKeyboard() {
        if (((Activity) mContext).getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Checks for an empty answer or a visible empty custom field first. A visible custom field is
     * saved as a new question before the record is written; otherwise the picked question is used.
     */
    private void createOrUpdateQuestion() {
        if (answerIsEmpty() || questionIsEmpty()) {
            alertUserCannotSubmit();
            return;
        }
        if (mQuestionInputEditText.isShown()) {
            createNewQuestion();
        } else {
            createNewUser();
        }
    }

    /**
     * Inserts the typed question with id 0 on a new thread and reads the stored row back by its
     * new id. Only when the insert does not return -1 does it post CUSTOM_QUESTION_SAVED, so a
     * failed insert ends silently.
     */
    private void createNewQuestion() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String questionTxt = mQuestionInputEditText.getText().toString();
                SecurityQuestion securityQuestion =
                        new SecurityQuestion(0L, questionTxt);
                QuestionsDataSource questionsDataSource =
                        new QuestionsDataSource(mContext);
                questionsDataSource.open();
                long id = questionsDataSource.insertQuestion(securityQuestion);
                if (id != -1) {
                    mSelectedQuestion = questionsDataSource.getQuestion(id);
                    mHandler.sendEmptyMessage(CUSTOM_QUESTION_SAVED);
                }
            }
        }).start();

    }

    private void submitAnswerClicked() {
        Logger.debug("submitAnswerClicked: mCurrState:" + mCurrState);
        switch (mCurrState) {
            case SECURITY_STATE_SET_QUESTION:
                if (answerIsEmpty() || questionIsEmpty()) {
                    alertUserCannotSubmit();
                    return;
                }
                if (mQuestionInputEditText.isShown()) {
                    createNewQuestion();
                } else {
                    createNewUser();
                }
                break;
            case SECURITY_STATE_RETRIEVE_PASSWORD:
                // A correct answer opens the unlock screen that matches the configured mode,
                // flagged with retrieve_password; a wrong one only shows a toast.
                if (IsCorrectAnswerForSecurtyQuestion()) {
                    hideInputMethod();
                    Fragment fragment;
                    //choose digit or pattern,depend on original setting
                    if (FingerprintUnlocker.getInstance().getUnlockMode(mContext) == 1) {
                        fragment = PatternFragment.newInstance();
                    } else {
                        fragment = DigitalFragment.newInstance();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("enter_mode", mCurrMode);
                    bundle.putBoolean("retrieve_password", true);
                    fragment.setArguments(bundle);
                    ((UnlockActivity) mContext).replaceFragment(fragment, TAG);
                } else {
                    showToast(getString(R.string.answer_not_correct));
                }
                break;
        }
    }

    /**
     * One toast is reused, so repeated wrong answers update its text instead of queueing new
     * toasts.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    @Override
    public void onBackPressed(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }

    /**
     * Refreshes mDataSource from the singleton on each resume without calling open(); in the
     * set-question state this is where the insert target comes from.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDataSource = PasswordDataSource.getInstance(mContext);
    }

    private void openDataSource() {
        Logger.debug("openDataSource");
        mDataSource = PasswordDataSource.getInstance(mContext);

        // Failures are only logged, which leaves mCurrentUser as the empty placeholder.
        try {
            mDataSource.open();
            mCurrentUser = mDataSource.getSecurityInfo();
        } catch (Exception e) {
            Logger.debug("onPostExecute: ", e);
        }
    }

    /**
     * A plain string adapter using layout ei, filled with question texts through addAll.
     */
    private class QuestionsAdapter extends ArrayAdapter<String> {

        public QuestionsAdapter(Context context) {
            super(context, R.layout.ei);
        }

    }
}
