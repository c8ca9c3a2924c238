/*
 * Reads a float config value under a fixed key, passing 0.03 as the default.
 */
package com.app.brain.num.match.canvas

import com.app.config.ABTestConfig2

internal object RandomEnergyChanceProvider : () -> Float {
    override fun invoke(): Float =
        ABTestConfig2.getFloat("country_rank_random", 0.03f)
}
