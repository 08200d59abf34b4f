/*
 * Replaces only DefaultItemAnimator's add animation. The item view moves from one root-view width
 * to the right back to its place while fading from transparent to opaque, over the add duration
 * with the given interpolator. Listener callbacks report start and finish to RecyclerView.
 * endAnimation cancels the running slide, whose cancel and end callbacks put the view in its final
 * state and report it finished.
 */
package in.lannelix.common.animation.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Added items slide in from the right while fading in; moves, changes and removals are the
 * default ones.
 */
public class SlideAlphaInRightAnimator extends DefaultItemAnimator {
    private final Interpolator mInterpolator;

    public SlideAlphaInRightAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Clears any animation left on a recycled view before the start values are set.
        view.animate().cancel();
        // The shift is one root-view width, for example 1080 px, which starts the item fully off
        // screen in a list spanning the window. If the root has no width yet, the item only fades.
        view.setTranslationX(view.getRootView().getWidth());
        view.setAlpha(0f);
        view.animate().translationX(0f).alpha(1f).setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled add jumps to its final position and full opacity, so no
                        // half-faded item is left behind.
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The per-view animator is reused, so the listener is cleared before a
                        // later animation on this view could report this holder again.
                        view.animate().setListener(null);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // False because the animation is already running and needs no runPendingAnimations pass.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancel first so the callbacks restore the view and dispatch the finish before the
        // default handling.
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }
}
