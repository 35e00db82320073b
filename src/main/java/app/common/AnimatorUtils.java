/*
 * Starts a list of animators at once, together with a do-nothing animator whose duration equals
 * the latest end time among them.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public abstract class AnimatorUtils {
    public static void playTogetherWithDelay(AnimatorSet animatorSet, ArrayList arrayList) {
        int size = arrayList.size();
        long maxDuration = 0;
        for (int i8 = 0; i8 < size; i8++) {
            Animator animator = (Animator) arrayList.get(i8);
            // End time is start delay plus duration: delay 100 with duration 200 ends at 300,
            // later than a 250 animator with no delay.
            maxDuration = Math.max(maxDuration, animator.getStartDelay() + animator.getDuration());
        }
        // an empty animator that spans the whole set
        ValueAnimator delayAnim = ValueAnimator.ofInt(0, 0);
        delayAnim.setDuration(maxDuration);
        // Inserting at index 0 alters the caller's list, which keeps the extra animator after the
        // call.
        arrayList.add(0, delayAnim);
        animatorSet.playTogether(arrayList);
    }
}
