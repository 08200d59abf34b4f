package in.lannelix.app.home.msg.news;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.tools.home.item.HomeItemHolder;
import com.alsatec.tools.home.item.HomeItemView;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.theme.ThemeColor;
import com.alsatec.tools.theme.ThemeColorKey;
import com.alsatec.tools.theme.ThemeManager;

import in.lannelix.R;

/**
 * Card view for one NewsBean. refreshView rebuilds the child views, binds title, summary and the
 * up, down and share counts, restores the last action from NewsStore, and applies theme colours.
 * Clicks on close, up, down or share record the action in NewsStore and report an ignore or open
 * through the inherited helper. Any other click opens the article page.
 */
public class NewsMsgLayout extends HomeMsgLayout implements View.OnClickListener {
    private NewsBean news;
    private TextView titleView;
    private TextView summaryView;
    private ImageView closeView;
    private ImageView iconView;
    private ImageView posterView;
    private TextView upView;
    private TextView downView;
    private TextView shareView;

    private ThemeColor toolbarColor;
    private ThemeColor iconColor;

    /**
     * -1 means no action yet, 0 closed, 1 up, 2 down and 3 share. It is also persisted through
     * NewsStore.setLastAction.
     */
    private int actionState = -1;

    /**
     * Colours are applied again only when none are cached yet or the theme's toolbar colour has
     * changed. initViews resets toolbarColor, so every refresh themes the new views. The action
     * tints need the title colour to be present.
     */
    private void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance(this.getContext().getApplicationContext());
        if (toolbarColor == null || themeManager.isColorChanged(toolbarColor)) {
            toolbarColor = themeManager.getThemeColor(ThemeColorKey.TOOLBAR_BG_COLOR);
            ThemeColor themeColor = themeManager.getThemeColor(ThemeColorKey.PLUGIN_BG_COLOR);
            if (themeColor != null) {
                this.setBackgroundColor(themeColor.getColor());
            }
            themeColor = themeManager.getThemeColor(ThemeColorKey.PLUGIN_TITLE_COLOR);
            if (themeColor != null) {
                titleView.setTextColor(themeColor.getColor());
                summaryView.setTextColor(themeColor.getColor());

                upView.setTextColor(themeColor.getColor());
                downView.setTextColor(themeColor.getColor());
                shareView.setTextColor(themeColor.getColor());
            }

            iconColor = themeManager.getThemeColor(ThemeColorKey.PLUGIN_ICON_COLOR);

            // the chosen action is tinted with the icon color, the others grey
            if (themeColor != null) {
                tintDrawables(upView, actionState == 1 ? iconColor.getColor() : 0xFFC1C1C0);
                tintDrawables(downView, actionState == 2 ? iconColor.getColor() : 0xFFC1C1C0);
                tintDrawables(shareView, actionState == 3 ? iconColor.getColor() : 0xFFC1C1C0);
            }

        }

    }

    /**
     * SRC_IN keeps each drawable's shape and paints it in the given colour. Missing compound
     * drawables are skipped.
     */
    private void tintDrawables(TextView textView, int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null)
                drawables[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }

    public NewsMsgLayout(Context context) {
        this(context, null);
    }

    @Override
    public void bindAdapterData(HomeItemView itemView, int position) {
        super.bindAdapterData(itemView, position);
    }

    @Override
    public void setItem(HomeItemHolder itemHolder) {
        super.setItem(itemHolder);
    }

    public NewsMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An article without a web URL does nothing, so no open is reported for it.
     */
    private void openDetail() {
        if (TextUtils.isEmpty(news.webUrl)) {
            return;
        }
        NewsWebActivity.gotoNewsDetail(getContext(), news);

        helper.openHomeMsg(getContext(), msgHolder);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        initViews();

        if (msgHolder != null && msgHolder.getData() != null
                && msgHolder.getData() instanceof NewsBean) {
            this.news = (NewsBean) msgHolder.getData();
            bindData();
            updateVisibility();
        }

        // Read before theming, which tints the chosen action.
        actionState = NewsStore.getLastAction(getContext());

        applyTheme();
    }

    /**
     * Old children are removed before inflating, so repeated refreshes do not stack copies. Views
     * are looked up again every time.
     */
    private void initViews() {
        this.removeAllViews();
        toolbarColor = null;
        View.inflate(getContext(), R.layout.d8, this);

        iconView = findViewById(R.id.hb);
        iconView.setOnClickListener(this);
        titleView = findViewById(R.id.hf);
        titleView.setOnClickListener(this);
        summaryView = findViewById(R.id.he);
        summaryView.setOnClickListener(this);
        closeView = findViewById(R.id.h_);
        closeView.setOnClickListener(this);
        posterView = findViewById(R.id.hc);
        posterView.setOnClickListener(this);

        upView = findViewById(R.id.hh);

        // The icons are set as left compound drawables, which are the ones tintDrawables
        // recolours.
        upView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c_, 0, 0, 0);
        upView.setOnClickListener(this);

        downView = findViewById(R.id.ha);
        downView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c8, 0, 0, 0);
        downView.setOnClickListener(this);
        shareView = findViewById(R.id.hd);
        shareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c9, 0, 0, 0);
        shareView.setOnClickListener(this);

        // Clicks on the card outside the wired children also reach onClick and fall to the default
        // branch.
        this.setOnClickListener(this);

    }

    private void updateVisibility() {
        if (!TextUtils.isEmpty(news.iconUrl)) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(news.posterUrl)) {
            posterView.setVisibility(VISIBLE);
        } else {
            posterView.setVisibility(GONE);
        }

    }

    private void bindData() {
        if (news == null) {
            return;
        }
        titleView.setText(news.title);
        summaryView.setText(news.summary);

        upView.setText(formatCount(news.upCount));
        downView.setText(formatCount(news.downCount));
        shareView.setText(formatCount(news.shareCount));
    }

    /**
     * Up and down are accepted only while actionState is -1 or 0, so after any vote, and after a
     * share, neither can be counted again. Share has no such check and can repeat. Icon, title,
     * summary, poster and the card itself open the article.
     */
    @Override
    public void onClick(View view) {

        if (news == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.h_:
                this.actionState = 0;

                NewsStore.recordNewsSource(getContext(), news, "close");
                NewsStore.setHasNews(getContext(), false);
                helper.requreRemoveItem(itemHolder, position);
                helper.ignoreHomeMsg(getContext(), msgHolder);
                break;
            case R.id.ha:
                if (actionState > 0) {
                    break;
                }
                news.downCount++;
                applyAction(2, "down", downView, news.downCount);
                break;
            case R.id.hh:
                if (actionState > 0) {
                    break;
                }
                news.upCount++;
                applyAction(1, "up", upView, news.upCount);
                break;
            case R.id.hd:
                news.shareCount++;
                applyAction(3, "share", shareView, news.shareCount);
                break;
            default:
                openDetail();

                break;
        }

    }

    /**
     * Counts up to 999 show as they are. From 1000 on, the text is "999+".
     */
    private String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        return "999+";
    }

    /**
     * The bean is saved with its incremented count, so a later reload or the web page fallback
     * sees the new numbers. Clearing the has-news flag makes the next scan drop the card. The open
     * report comes last, after the view shows the change.
     */
    private void applyAction(int actionState, String actionType, TextView actionView, int count) {
        NewsStore.recordNewsSource(getContext(), news, actionType);
        NewsStore.setHasNews(getContext(), false);
        NewsStore.saveNewsBean(getContext(), news);
        this.actionState = actionState;
        NewsStore.setLastAction(getContext(), this.actionState);
        tintDrawables(actionView, iconColor.getColor());
        actionView.setText(formatCount(count));
        helper.openHomeMsg(getContext(), msgHolder);

    }

}
