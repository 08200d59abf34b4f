/*
 * Runs a multi-select mode over a RecyclerView, keeping chosen adapter positions in a set. A count
 * label and a select-all or deselect-all label track that set, and the container given to the
 * constructor and a bottom bar are animated in and out while the normal toolbar is hidden. The
 * adapter, toolbar and bottom bar must be given through the setters before startSelection, select
 * or toggleSelectAll, since those methods use them directly. Each select or deselect notifies the
 * adapter for that position so the row can redraw from isSelected, and removing the last selection
 * leaves selection mode on its own. A listener, if set, hears entry and exit.
 */
package in.lannelix.app.media.Photo;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import in.lannelix.R;
import in.lannelix.app.media.listener.OnSelectChangeListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 多选模式下的Toolbar辅助类, 提供selector方法的封装。
 */
public class SelectionToolbarHelper {
    /**
     * Holds adapter positions rather than item ids, so it only matches the rows while the
     * adapter's contents stay the same; HashSet keeps no order.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    private TextView selectAllText, selectCountText, cancelText;
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private View bottomBar, container;

    private boolean selectionMode;
    private OnSelectChangeListener selectChangeListener;


    /**
     * The select-all, count and cancel labels are looked up inside container, so its layout must
     * contain those ids.
     */
    public SelectionToolbarHelper(View container) {
        this.container = container;
        selectAllText = container.findViewById(R.id.du);
        selectCountText = this.container.findViewById(R.id.o7);
        cancelText = this.container.findViewById(R.id.dt);
    }

    private void hideBars() {
        // Animates 1 down to 0 over 300 ms. At value 0.5 with a 100 px container, its children sit
        // at -50 px with alpha 0.5, and a 60 px bottom bar sits 30 px lower with alpha 0.5.
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
        va.setDuration(300);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyChildTransform(container, (value - 1) * container.getHeight(), value);
                bottomBar.setAlpha(value);
                bottomBar.setTranslationY((1 - value) * bottomBar.getHeight());
                // The views are hidden only on the last frame, at 0, so they stay drawn while
                // sliding out.
                if (value == 0f) {
                    container.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        va.start();
    }

    private void showBars() {
        // Made visible before animating so the frames can be seen; the first frame, at 0, puts
        // them fully offset and transparent.
        container.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(300);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyChildTransform(container, (value - 1) * container.getHeight(), value);
                bottomBar.setAlpha(value);
                bottomBar.setTranslationY((1 - value) * bottomBar.getHeight());
            }
        });
        va.start();
    }

    private void selectAll() {
        // select skips positions already chosen, so only new rows are notified.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            select(i);
        }
        selectAllText.setText(container.getResources().getString(R.string.toolbar_deselect_all));
    }

    private void updateSelectCount() {
        selectCountText.setText(container.getResources().getString(R.string.toolbar_select_count, selectedPositions.size()));
    }

    /**
     * The listener hears the change before the state is set. INVISIBLE, unlike GONE, keeps the
     * toolbar's layout space while the bars cover it.
     */
    public void startSelection(int position) {
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChange(true);
        }
        selectionMode = true;
        toolbar.setVisibility(View.INVISIBLE);
        select(position);
        showBars();
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void toggleSelectAll() {
        // Fewer selected than items selects the rest, otherwise everything is cleared; with 3 of
        // 10 selected, the other 7 get added.
        if (selectedPositions.size() < adapter.getItemCount()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    public void deselect(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        }
        // The count and labels refresh even if position was not selected.
        updateSelectCount();
        if (selectedPositions.size() < adapter.getItemCount()) {
            selectAllText.setText(container.getResources().getString(R.string.toolbar_select_all));
        }
        adapter.notifyItemChanged(position);
        // Emptying the set ends selection mode, which hides the bars and shows the toolbar again.
        if (selectedPositions.size() == 0) {
            exitSelectionMode();
        }

    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        cancelText.setOnClickListener(clickListener);
        selectAllText.setOnClickListener(clickListener);
    }

    public void setSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void select(int position) {
        // A repeated select returns here, so the count and adapter are untouched.
        if (selectedPositions.contains(position)) {
            return;
        }
        selectedPositions.add(position);
        updateSelectCount();
        adapter.notifyItemChanged(position);
        // Once every item is selected, the label switches to deselect-all.
        if (selectedPositions.size() == adapter.getItemCount()) {
            selectAllText.setText(container.getResources().getString(R.string.toolbar_deselect_all));
        }
    }

    public Set<Integer> getSelectedPositions() {
        // Returns the live set, so changes a caller makes skip the count and label updates.
        return selectedPositions;
    }

    public void deselectAll() {
        // Removing through the iterator lets the set shrink inside the loop without a
        // ConcurrentModificationException.
        Iterator<Integer> iterator = selectedPositions.iterator();
        while (iterator.hasNext()) {
            Integer position = iterator.next();
            iterator.remove();
            adapter.notifyItemChanged(position);
        }
        selectAllText.setText(container.getResources().getString(R.string.toolbar_select_all));
        updateSelectCount();
    }

    private void applyChildTransform(View container, float posY, float alpha) {
        // The cast means container must be a ViewGroup. Only its direct children move and fade;
        // the container itself keeps its own position.
        ViewGroup group = (ViewGroup) container;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            child.setTranslationY(posY);
            child.setAlpha(alpha);
        }
    }
    public void exitSelectionMode() {
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChange(false);
        }
        selectionMode = false;
        // With nothing selected, deselectAll would have no rows to notify, so it is skipped.
        if (selectedPositions.size() != 0) {
            deselectAll();
        }
        toolbar.setVisibility(View.VISIBLE);
        hideBars();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setBottomBar(View bottomBar) {
        this.bottomBar = bottomBar;
    }
}
