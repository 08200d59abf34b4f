/*
 * Shows a vote message with open and ignore buttons in a home message list. Every constructor
 * inflates the child layout into this view and registers this view as the click listener for both
 * buttons. refreshView runs the base refresh, reapplies the theme background and shows the
 * holder's data when it is a String. A click on either button passes the holder to the helper's
 * ignore or open action, and any click then asks the helper to remove this item at its position.
 */
package in.lannelix.app.home.msg.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.theme.ThemeColor;
import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;

import in.lannelix.R;

public class VoteMsgLayout extends HomeMsgLayout implements View.OnClickListener {
    private TextView messageText;
    private Button openButton;
    private Button ignoreButton;
    private String message;

    /**
     * Last toolbar colour fetched; it serves only as a marker of which theme was applied.
     */
    ThemeColor toolbarColor;

    public VoteMsgLayout(Context context) {
        super(context);
        initViews();
    }

    private void applyTheme() {
        ThemeManager tm = ThemeManager.getInstance(getContext().getApplicationContext());
        // The lookup runs only on the first call or after the theme reports a change, so repeated
        // refreshes skip re-reading colours.
        if (null == toolbarColor || tm.isColorChanged(this.toolbarColor)) {
            toolbarColor = tm.getThemeColor(ThemeColorKey.TOOLBAR_BG_COLOR);
            setBackgroundColor(tm.getThemeColor(ThemeColorKey.BODY_BG_COLOR).getColor());
        }
    }

    public VoteMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoteMsgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.da, this, true);
        messageText = findViewById(R.id.hj);
        openButton = findViewById(R.id.hi);
        openButton.setOnClickListener(this);
        ignoreButton = findViewById(R.id.h9);
        ignoreButton.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        applyTheme();
        Object data = msgHolder.getData();
        // Data that is not a String leaves the previous text in place.
        if (data instanceof String) {
            message = (String) data;
            messageText.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.h9) {
            Toast.makeText(getContext(), "you click ignore button", Toast.LENGTH_SHORT).show();
            helper.ignoreHomeMsg(getContext(), msgHolder);
        } else if (id == R.id.hi) {
            Toast.makeText(getContext(), "you click open button", Toast.LENGTH_SHORT).show();
            helper.openHomeMsg(getContext(), msgHolder);
        }
        // Runs after every click, including clicks from views other than the two buttons.
        helper.requreRemoveItem(itemHolder, position);
    }
}
