package anim

/**
 * The items that one step of a CasGroupAnimator moves together, e.g. one board column.
 */
class AnimGroup {
    val items = mutableListOf<AnimItem>()
    var column = 0
    var score = 0
}
