package com.e.a;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the property animator the app names by its shortened library name (no served
 * package has it). It hands on to the framework's ObjectAnimator.
 */
public class q {

    private final ObjectAnimator animator;

    private q(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** A float property animation of target. */
    public static q a(Object target, String property, float... values) {
        return new q(ObjectAnimator.ofFloat(target, property, values));
    }

    /** Repeat count; -1 repeats forever. */
    public void a(int count) {
        animator.setRepeatCount(count < 0 ? ValueAnimator.INFINITE : count);
    }

    public void b(long duration) {
        animator.setDuration(duration);
    }

    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a() {
        animator.start();
    }

    public void b() {
        animator.cancel();
    }
}
