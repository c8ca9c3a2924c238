package app.anim;

/**
 * An Animator.AnimatorListener whose callbacks do nothing until overridden.
 */
public interface AnimatorListener extends anim.SimpleAnimatorListener {
}
