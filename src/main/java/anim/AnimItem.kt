package anim

/**
 * One animated value: CasGroupAnimator sets progress (0..1), value runs from start to end with it.
 */
class AnimItem {
    var index = 0
    var start = 0f
    var end = 0f
    var progress = 0f
    val value: Float get() = start + (end - start) * progress
}
