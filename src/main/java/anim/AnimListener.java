package anim;

/**
 * An Animator.AnimatorListener whose callbacks do nothing until overridden.
 */
public interface AnimListener extends SimpleAnimatorListener {
}
