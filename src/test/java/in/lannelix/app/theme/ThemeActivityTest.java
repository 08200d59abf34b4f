package in.lannelix.app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatec.tools.theme.ThemeColorKey;

import in.lannelix.R;
import in.lannelix.app.setting.NavSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: the colour theme chosen in ThemeActivity is what every screen then reads. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    public static View item(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTappedThemeIsStoredAnnouncedAndReadByTheOtherScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView grid = themes.findViewById(R.id.n8);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.e8).getVisibility());

        item(grid, 3).findViewById(R.id.i7).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int green = app.getResources().getColor(R.color.h0);
        assertEquals(ThemeActivity.THEME_CHANGE,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(green, ((ColorDrawable) themes.findViewById(R.id.q9).getBackground()).getColor());
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.e8).getVisibility());
        assertEquals(View.VISIBLE, item(grid, 3).findViewById(R.id.e8).getVisibility());
        assertEquals(green, ThemeManager.getInstance(app).getThemeColor());
        assertEquals(green, com.alsatec.tools.theme.ThemeManager.getInstance(app)
                .getThemeColor(ThemeColorKey.TOOLBAR_BG_COLOR).getColor());

        Intent help = new Intent(app, NavSettingActivity.class).putExtra("fragment_id", 8);
        NavSettingActivity page = Robolectric.buildActivity(NavSettingActivity.class, help).setup().get();
        assertEquals(green, ((ColorDrawable) page.findViewById(R.id.q9).getBackground()).getColor());

        ThemeActivity reopened = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView grid2 = reopened.findViewById(R.id.n8);
        assertEquals(View.VISIBLE, item(grid2, 3).findViewById(R.id.e8).getVisibility());
        assertEquals(View.GONE, item(grid2, 0).findViewById(R.id.e8).getVisibility());
    }
}
