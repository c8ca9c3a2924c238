package anim;

import android.animation.Animator;

import androidx.annotation.Nullable;

/**
 * An Animator.AnimatorListener whose callbacks do nothing until overridden. The animator they
 * receive may be null.
 */
public interface SimpleAnimatorListener extends Animator.AnimatorListener {
    @Override
    default void onAnimationStart(@Nullable Animator animation) {
    }

    @Override
    default void onAnimationEnd(@Nullable Animator animation) {
    }

    @Override
    default void onAnimationCancel(@Nullable Animator animation) {
    }

    @Override
    default void onAnimationRepeat(@Nullable Animator animation) {
    }
}
