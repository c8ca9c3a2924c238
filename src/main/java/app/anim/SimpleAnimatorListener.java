package app.anim;

/**
 * An Animator.AnimatorListener whose callbacks do nothing until overridden.
 */
public interface SimpleAnimatorListener extends anim.SimpleAnimatorListener {
}
