/*
 * Computes the straight-line (Euclidean) distance between two points in a plane.
 */
package app.gesture

import kotlin.math.pow
import kotlin.math.sqrt

object DistanceCalculator {
    fun distance(x1: Double, y1: Double, x2: Double, y2: Double): Double {
        return sqrt((x1 - x2).pow(2.0) + (y1 - y2).pow(2.0))
    }
}
