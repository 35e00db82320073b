/*
 * Feeds animator updates to one of two targets, chosen by which constructor ran.
 */
package app.functions;

import android.animation.ValueAnimator;
import android.view.View;

import app.runner.BooleanPreference;

import com.github.kr328.clash.design.view.ActivityBarLayout;

import g.L_2;

public final class ElevationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    /**
     * Kind 0: the animator must produce Float values, each applied as the elevation of the
     * ActivityBarLayout held in the preference's target, so the bar's elevation follows the
     * animation frame by frame.
     */
    public ElevationListener(BooleanPreference booleanPreference) {
        this.kind = 0;
        this.target = booleanPreference;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                ((ActivityBarLayout) ((BooleanPreference) this.target).target)
                        .setElevation(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            // Kind 1 only redraws: on every frame it invalidates the parent of the d view reached
            // through the holder's I.
            default:
                ((View)
                                ((L_2)
                                                ((e.a_2) this.target).I)
                                        .d.getParent())
                        .invalidate();
                return;
        }
    }

    public ElevationListener(e.a_2 holder, View view) {
        this.kind = 1;
        this.target = holder;
    }
}
