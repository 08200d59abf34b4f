/*
 * Turns touches on a square grid of dots into an ordered list of cells. onTouchEvent maps each
 * touch point, batched move samples included, to a cell through hitCell and hands it to addCell.
 * addCell also fills in a middle cell passed over, and keeps mPattern and mSelected in step so
 * each cell joins once. onDraw reads the same state to draw the joined lines, the line to the
 * finger while drawing, and every dot. A touch down always starts from an empty pattern.
 */
package in.lannelix.app.applock.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid of dots a pattern is drawn on. The cells are numbered 0 to 8, row by row. When the
 * finger is lifted the listener is told, and getPatternString gives the cells in the order they
 * were joined, separated by "&".
 */
public class PatternView extends View {
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    private static final int SIZE = 3;

    /**
     * Cells in join order; mSelected mirrors membership so addCell can reject a repeat without
     * searching the list.
     */
    private final List<Integer> mPattern = new ArrayList<Integer>();
    private final boolean[] mSelected = new boolean[SIZE * SIZE];
    private OnPatternDetectedListener mListener;
    private boolean mTactileFeedbackEnabled = true;
    /**
     * The last touch point, which onDraw uses for the line from the last joined cell to the
     * finger.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * True from touch down to touch up, the only time the line to the finger is drawn.
     */
    private boolean mDrawing;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDotPaint.setColor(0x99FFFFFF);
        mSelectedPaint.setColor(Color.WHITE);
        mPathPaint.setColor(0x80FFFFFF);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Six density-independent pixels turned into pixels, e.g. 12 px at density 2.
        mPathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    public void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < mSelected.length; i++) {
            mSelected[i] = false;
        }
        mDrawing = false;
        invalidate();
    }

    public String getPatternString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mPattern.size(); i++) {
            if (i > 0) {
                builder.append("&");
            }
            builder.append(mPattern.get(i));
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view on its smaller side; if one side measured 0 the larger is used, so 600
        // by 0 becomes 600 by 600 rather than nothing.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) {
            side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Inner width over three, e.g. 300 px with 15 px padding each side gives 90 px per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int cell) {
        // Column is cell % 3 and row is cell / 3, plus half a cell; cell 5 is column 2, row 1, so
        // its x is the left padding plus 2.5 cell widths.
        return getPaddingLeft() + (cell % SIZE + 0.5f) * cellWidth();
    }

    private float centerY(int cell) {
        return getPaddingTop() + (cell / SIZE + 0.5f) * cellHeight();
    }

    /** The cell whose dot is under the point, or -1. */
    private int hitCell(float x, float y) {
        // The hit circle is 35% of the smaller cell side, so neighbouring circles never touch and
        // a point between dots gives -1; comparing squared distances avoids a square root.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            float dx = x - centerX(cell);
            float dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        // A miss (-1) or a cell already joined is ignored, so no cell appears twice.
        if (cell < 0 || mSelected[cell]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // A cell passed over between two joined cells of one line is joined too.
            int last = mPattern.get(mPattern.size() - 1);
            int rowDiff = cell / SIZE - last / SIZE;
            int colDiff = cell % SIZE - last % SIZE;
            // Both differences lie in -2..2, so both even means a jump of two across a line. From
            // 0 to 8 both are 2 and middle is (0 + 1) * 3 + 0 + 1 = 4; from 0 to 2 middle is 1;
            // from 0 to 5 the row difference is 1, so nothing is added.
            if (rowDiff % 2 == 0 && colDiff % 2 == 0) {
                int middle = (last / SIZE + rowDiff / 2) * SIZE + last % SIZE + colDiff / 2;
                // A middle cell already joined is only passed over, not added again.
                if (!mSelected[middle]) {
                    mSelected[middle] = true;
                    mPattern.add(middle);
                }
            }
        }
        mSelected[cell] = true;
        mPattern.add(cell);
        if (mTactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when system haptics are off;
            // setTactileFeedbackEnabled is the only switch.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it takes no touches and draws nothing new.
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch down discards the previous pattern before joining the first cell.
                clearPattern();
                mDrawing = true;
                addCell(hitCell(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_MOVE:
                // Samples batched into one move event are checked oldest first, so a fast swipe
                // still joins every dot it crosses, in order.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(hitCell(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_UP:
                addCell(hitCell(mTouchX, mTouchY));
                mDrawing = false;
                // The listener hears only of patterns with at least one cell; a tap between dots
                // reports nothing.
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                // Other actions, such as a second finger, are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are 8% of the smaller cell side, joined ones 1.6 times larger.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.08f;
        // Lines go first so the dots paint over their ends.
        for (int i = 1; i < mPattern.size(); i++) {
            int from = mPattern.get(i - 1);
            int to = mPattern.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPathPaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            int last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPathPaint);
        }
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            if (mSelected[cell]) {
                canvas.drawCircle(centerX(cell), centerY(cell), radius * 1.6f, mSelectedPaint);
            } else {
                canvas.drawCircle(centerX(cell), centerY(cell), radius, mDotPaint);
            }
        }
    }
}
