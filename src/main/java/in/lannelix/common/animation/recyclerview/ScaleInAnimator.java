/*
 * Replaces only DefaultItemAnimator's add animation, scaling the item view from 0 to 1 over the
 * add duration with the given interpolator. The ViewPropertyAnimator's listener reports start and
 * finish through dispatchAddStarting and dispatchAddFinished. endAnimation cancels that animator,
 * and a cancelled Animator still calls onAnimationEnd, so the finish is reported even when the
 * animation is cut short.
 */
package in.lannelix.common.animation.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Added items grow from nothing to full size; moves, changes and removals are the default ones.
 */
public class ScaleInAnimator extends DefaultItemAnimator {
    private final Interpolator mInterpolator;

    public ScaleInAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // A recycled view may still be running an earlier animation; cancelling it first keeps the
        // two from fighting over the scale.
        view.animate().cancel();
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Snaps to full size so a cancelled add never leaves a shrunken item.
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A view's ViewPropertyAnimator is reused, so the listener is cleared to
                        // keep a later animation on this view from dispatching for this holder.
                        view.animate().setListener(null);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // Returning false tells RecyclerView that nothing waits for runPendingAnimations, since
        // this animation has already started.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancelling before super lets the cancel and end callbacks restore the scale and dispatch
        // the finish.
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }
}
