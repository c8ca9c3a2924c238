/*
 * Extends the base puzzle grid with a player key and timing, and turns the whole puzzle state into
 * JSON and back. The JSON from toString holds the key, size, both times, island ids, player
 * bridges and base bridges, with each bridge as a [start, end, 1 or 2] triple and diff added only
 * when positive. fromJson reads that same shape into a new instance. reset restarts the clock,
 * clears the player's bridges and islands, and marks the game not done in GameStore under the key.
 */
package com.dravorio.island.together.info.game

import app.gesture.GameStore
import org.json.JSONArray
import org.json.JSONObject

class UserGameConfig(val key: String, width: Int, height: Int) :
    GameConfig(width, height) {
    var beginTime =
        System.currentTimeMillis()
    /**
     * Elapsed play time. It starts at zero and is added to beginTime to give completeTime.
     */
    var useTime = 0L

    /**
     * For example, a beginTime of 1000 with a useTime of 500 gives 1500.
     */
    val completeTime: Long
        get() = beginTime + useTime

    fun copy(): UserGameConfig {
        // Timing is not handled by copy(key), so both values are carried over by hand afterwards.
        val newGameConfig = copy(key)
        newGameConfig.beginTime = beginTime
        newGameConfig.useTime = useTime
        return newGameConfig
    }

    /**
     * Restarts the clock, drops the player's bridges, puts every island back to STATE_BASE and
     * clears the done flag. baseBridgeList is kept.
     */
    fun reset() {
        beginTime = System.currentTimeMillis()
        useTime = 0L
        bridgeList.clear()
        for (island in islandList) {
            island.state = STATE_BASE
        }
        GameStore.setGameDone(key, false)
    }


    override fun toString(): String {
        val json = JSONObject()
        json.put("key", key)
        json.put("width", width)
        json.put("height", height)
        json.put("beginTime", beginTime)
        json.put("useTime", useTime)
        val jsonArrayIsland = JSONArray()
        for (island in islandList) {
            jsonArrayIsland.put(island.id)
        }
        val jsonArrayBridge = JSONArray()
        for (bridge in bridgeList) {
            val jsonBridge = JSONArray()
            jsonBridge.put(bridge.idStart)
            jsonBridge.put(bridge.idEnd)
            // The bridge count is stored as a number: 2 when isDouble is set, otherwise 1.
            jsonBridge.put(if (bridge.isDouble) 2 else 1)
            jsonArrayBridge.put(jsonBridge)
        }
        val jsonArrayBaseBridge = JSONArray()
        for (bridge in baseBridgeList) {
            val jsonBridge = JSONArray()
            jsonBridge.put(bridge.idStart)
            jsonBridge.put(bridge.idEnd)
            jsonBridge.put(if (bridge.isDouble) 2 else 1)
            jsonArrayBaseBridge.put(jsonBridge)
        }
        json.put("islands", jsonArrayIsland)
        json.put("bridges", jsonArrayBridge)
        json.put("baseBridges", jsonArrayBaseBridge)
        // NaN or a non-positive diff leaves the key out, so fromJson gets NaN back for it.
        if (diff > 0 && !diff.isNaN()) {

            json.put("diff", diff)
        }
        return json.toString()
    }

    companion object {

        fun fromJson(json: String): UserGameConfig {
            val jsonObj = JSONObject(json)
            // getString, getInt and getLong throw JSONException when a key is missing. The same
            // applies to getJSONArray further down, so only diff is optional.
            val userGameWidth = jsonObj.getString("key")
            val width = jsonObj.getInt("width")
            val height = jsonObj.getInt("height")
            val userGameConfig = UserGameConfig(userGameWidth, width, height)
            // This overwrites the constructor's current-time default, so a loaded game keeps its
            // saved clock.
            userGameConfig.beginTime = jsonObj.getLong("beginTime")
            userGameConfig.useTime = jsonObj.getLong("useTime")
            val jsonArrayIsland = jsonObj.getJSONArray("islands")
            var size = jsonArrayIsland.length()
            for (i in 0 until size) {
                val jsonArray = jsonArrayIsland.getInt(i)
                // GameIsland and GameBridge are inner classes, so each is created through the
                // config it belongs to. Each island entry is a single int id.
                val island = userGameConfig.GameIsland(jsonArray)
                userGameConfig.islandList.add(island)
            }
            val jsonArrayBridge = jsonObj.getJSONArray("bridges")
            size = jsonArrayBridge.length()
            for (i in 0 until size) {
                val jsonArray = jsonArrayBridge.getJSONArray(i)
                // Each entry is the triple that toString wrote, passed as a JSONArray.
                userGameConfig.bridgeList.add(userGameConfig.GameBridge(jsonArray))
            }
            val jsonArrayBaseBridge = jsonObj.getJSONArray("baseBridges")
            size = jsonArrayBaseBridge.length()
            for (i in 0 until size) {
                val jsonArray = jsonArrayBaseBridge.getJSONArray(i)
                userGameConfig.baseBridgeList.add(userGameConfig.GameBridge(jsonArray))
            }
            // NaN when the key is missing; toString() skips it then
            userGameConfig.diff = jsonObj.optDouble("diff").toFloat()
            return userGameConfig
        }
    }
}
