package com.app.brain.num.match.api.response

/**
 * The teams in rank order, each with its points.
 */
class RankingTeamRankResponse : BaseResponse<RankingTeamRankResponse.Info>() {
    class Info {
        var name: String = ""
        var value: Int = 0
    }
}
