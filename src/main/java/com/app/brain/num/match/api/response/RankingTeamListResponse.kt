package com.app.brain.num.match.api.response

/**
 * The teams a player may choose, by name and code.
 */
class RankingTeamListResponse : BaseResponse<RankingTeamListResponse.Info>() {
    class Info {
        var name: String = ""
        var code: String = ""
    }
}
