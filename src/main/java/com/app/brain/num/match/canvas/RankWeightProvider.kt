/*
 * Reads an integer config value under a fixed key, defaulting to 1.
 */
package com.app.brain.num.match.canvas

import com.app.config.ABTestConfig2

internal object RankWeightProvider : () -> Int {
    override fun invoke(): Int =
        ABTestConfig2.getInt("country_rank_weight", 1)
}
