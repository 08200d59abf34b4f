package in.lannelix.app.media.listener;

import android.view.View;

/**
 * Taps on a RecyclerView row, reported with the row's position.
 */
public interface ItemClickListener {

    void onRvItemClick(View view, int position);

    void onRvItemLongClick(View view, int position);
}
