package com.app.brain.num.match.api.response

/**
 * The player's own team and the points the player gave it; empty while no team is chosen.
 */
class RankingTeamSelfResponse : BaseResponse<RankingTeamSelfResponse.Info>() {
    class Info {
        var team: String = ""
        var score: Int = 0
    }
}
