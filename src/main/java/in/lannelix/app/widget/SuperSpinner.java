/*
 * A clickable text view that owns a modal ListPopupWindow anchored to itself. performClick opens
 * the popup at the view's width when an adapter is set. The item listener copies the picked item's
 * string form into the text, dismisses the popup, and then reports the pick. Dismissing fires the
 * dismiss listener, so after a pick the listener hears state 1 before onPopItemClick.
 */
package in.lannelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * A text field that opens a drop-down list of its adapter's items when clicked. A picked item
 * becomes its text. The listener hears the popup open (state 0) and close (state 1), and the pick.
 */
public class SuperSpinner extends AppCompatTextView {
    private static final int STATE_POPUP_SHOWN = 0;
    private static final int STATE_POPUP_DISMISSED = 1;

    public interface SpinnerPopListener {
        void OnPopStateChange(int state);

        void onPopItemClick(SuperSpinner parent, int position, long id);
    }

    private ListPopupWindow mPopup;
    private ListAdapter mAdapter;
    private SpinnerPopListener mListener;

    public SuperSpinner(Context context) {
        this(context, null);
    }

    public SuperSpinner(Context context, AttributeSet attrs) {
        // textViewStyle is the default style the two-argument TextView constructor uses, so the
        // view keeps ordinary text styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A TextView is not clickable by default; this makes taps reach performClick even without
        // an OnClickListener.
        setClickable(true);
        mPopup = new ListPopupWindow(context);
        mPopup.setAnchorView(this);
        // As a modal popup it takes all touch and key input while shown, so a tap outside closes
        // it instead of reaching the views beneath.
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // String.valueOf uses the item's toString(), and gives "null" for a null item.
                setText(String.valueOf(mAdapter.getItem(position)));
                mPopup.dismiss();
                if (mListener != null) {
                    mListener.onPopItemClick(SuperSpinner.this, position, id);
                }
            }
        });
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.OnPopStateChange(STATE_POPUP_DISMISSED);
                }
            }
        });
    }

    /**
     * The adapter is kept here as well as in the popup: performClick checks it before opening, and
     * the item listener reads the picked item from it.
     */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mPopup.setAdapter(adapter);
    }

    public void setOnPopItemClickListener(SpinnerPopListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // super runs any OnClickListener first. The click counts as handled whenever the popup
        // opens, even with no listener set; with no adapter, or with the popup already open,
        // nothing more happens.
        boolean handled = super.performClick();
        if (mAdapter != null && !mPopup.isShowing()) {
            // The width is set again on each opening, since the view may have changed size since
            // the last one.
            mPopup.setWidth(getWidth());
            mPopup.show();
            if (mListener != null) {
                mListener.OnPopStateChange(STATE_POPUP_SHOWN);
            }
            handled = true;
        }
        return handled;
    }
}
