package in.lannelix.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog for work on several files: a message, a bar and "done/total". Each
 * updateProgress counts one file; with no total (0) the bar just runs. It can't be cancelled: the
 * owner dismisses it.
 */
public class LoadingProgressDialog extends Dialog {
    private TextView mMessageView;
    private ProgressBar mProgressBar;
    private TextView mCountView;
    private int mMax;
    private int mProgress;

    public LoadingProgressDialog(Context context, int max) {
        super(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        mMessageView = new TextView(context);
        content.addView(mMessageView);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        content.addView(mProgressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mCountView = new TextView(context);
        mCountView.setGravity(Gravity.END);
        content.addView(mCountView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setMax(max);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    /** Sets the number of files and starts counting again from none. */
    public void setMax(int max) {
        mMax = max;
        mProgress = 0;
        refreshViews();
    }

    /** Counts one more file done. */
    public void updateProgress() {
        if (mProgress < mMax) {
            mProgress++;
        }
        refreshViews();
    }

    /** Marks all files done, so the bar shows full until the owner dismisses the dialog. */
    public void setCompleted(boolean completed) {
        if (completed) {
            mProgress = mMax;
            refreshViews();
        }
    }

    private void refreshViews() {
        mProgressBar.setIndeterminate(mMax <= 0);
        mProgressBar.setMax(Math.max(mMax, 1));
        mProgressBar.setProgress(mProgress);
        mCountView.setText(mMax > 0 ? mProgress + "/" + mMax : "");
    }
}
