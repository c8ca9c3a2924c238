/*
 * Reads an integer config value under a fixed key, passing 3 as the default.
 */
package com.app.brain.num.match.canvas

import com.app.config.ABTestConfig2

internal object CountryRankLevelProvider : () -> Int {
    override fun invoke(): Int =
        ABTestConfig2.getInt("country_rank_level_2", 3)
}
