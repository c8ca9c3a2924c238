package com.app.common.api.info

/**
 * Own place in a ranking: rank (1 = best) among count players.
 */
class RankNowInfo {
    var rank: Int = 0
    var count: Int = 0
}
