/*
 * Recolours overscroll glows in one of two ways: a RecyclerView gets a factory that builds each
 * glow already coloured, and any other view has its EdgeEffect fields found by reflection and
 * recoloured in place.
 */
package in.lannelix.common.utils;

import android.os.Build;
import android.view.View;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public class ViewUtils {
    /**
     * Colours the overscroll glow of a RecyclerView or ViewPager. A RecyclerView gets a factory
     * for its glows; the EdgeEffect fields of a ViewPager's library classes are recoloured. Below
     * Lollipop glows take no colour.
     */
    public static void setEdgeEffectColor(View view, final int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                @NonNull
                @Override
                protected EdgeEffect createEdgeEffect(@NonNull RecyclerView recyclerView, int direction) {
                    EdgeEffect edgeEffect = new EdgeEffect(recyclerView.getContext());
                    edgeEffect.setColor(color);
                    return edgeEffect;
                }
            });
            // Returning here keeps RecyclerView out of the reflective walk, since the factory now
            // builds its glows.
            return;
        }
        // Climbs from the view's own class and stops at the first class whose name starts with
        // android., so only fields declared by app or library classes are read.
        for (Class<?> cls = view.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getType() != EdgeEffect.class) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    EdgeEffect edgeEffect = (EdgeEffect) field.get(view);
                    // A glow not yet created is null here, so it is skipped and gets no colour.
                    if (edgeEffect != null) {
                        edgeEffect.setColor(color);
                    }
                } catch (Exception e) {
                    // A field that can't be read is logged, and the walk goes on with the next
                    // one.
                    e.printStackTrace();
                }
            }
        }
    }
}
