/*
 * Implements all four AnimatorListener callbacks as no-ops, so a subclass overrides only the
 * events it needs.
 */
package com.dorsara.assistlib.refresh;

import android.animation.Animator;

/**
 * 空实现，按需覆盖。
 */
public class XAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
