/*
 * Orders AnimGroup values by their score in ascending order, using compareValues.
 */
package com.app.brain.num.match.canvas

import anim.AnimGroup

internal class ByScoreComparator : Comparator<AnimGroup> {
    override fun compare(
        o1: AnimGroup,
        o2: AnimGroup,
    ): Int = compareValues(o1.score, o2.score)
}
