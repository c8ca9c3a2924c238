/*
 * Turns time spent away into pending coins at the offline talent's rate, capped by that talent,
 * and pays them into CoinManager on claim. settleOfflineTime converts the time since
 * OFFLINE_LAST_TIME into coins through addOfflineCoin, which also resets the timestamp.
 * claimOfflineCoin then moves the pending total into the balance and zeroes it. The cached fields
 * and their keys are always updated together.
 */
package app.game

import com.app.config.ABTestConfig2
import app.game.PrefKey.*

object OfflineManager{
    private var lastTime = OFFLINE_LAST_TIME.getValue<Long>()
    private var offlineBaseTime = 15000L
    private var offLineCoin = OFFLINE_COIN.getValue<Int>()

    // The timestamp is reset on every call, and any amount past the cap is clamped to the cap and
    // reported as false.
    fun addOfflineCoin(coin: Int = TalentManager.getOfflineRate()): Boolean {
        val offlineAll = offLineCoin + coin
        val max = TalentManager.getOfflineCoinCap()
        lastTime = System.currentTimeMillis()
        OFFLINE_LAST_TIME.setValue(lastTime)
        return if(offlineAll <= max) {
            offLineCoin = offlineAll
            OFFLINE_COIN.setValue(offlineAll)
            true
        } else {
            offLineCoin = max
            OFFLINE_COIN.setValue(max)
            false
        }
    }

    fun isOfflineCoinFull(): Boolean {
        return offLineCoin >= TalentManager.getOfflineCoinCap()
    }

    fun getOfflineBaseTime() = ABTestConfig2.getLong("offlineBaseTime", 15000L)

    fun getOfflineCoin():Int {
        if(offLineCoin < 0) {
            offLineCoin = 0
            lastTime = System.currentTimeMillis()
            OFFLINE_LAST_TIME.setValue(lastTime)
            OFFLINE_COIN.setValue(0)
        }
        return offLineCoin
    }

    fun settleOfflineTime() {
        offlineBaseTime = getOfflineBaseTime()
        //计算离线的时间
        if(lastTime > 0L) {
            val currTime = System.currentTimeMillis()
            // Only whole periods count. With the 15000 ms default, 40 s away gives 2 periods, and
            // at offline level 3 (rate 30) that is 60 coins.
            val time = ((currTime - lastTime) / offlineBaseTime).toInt()
            val coin = TalentManager.getOfflineRate() * time
            if(coin > 0) {
                addOfflineCoin(coin)
            } else {
                lastTime = System.currentTimeMillis()
                OFFLINE_LAST_TIME.setValue(lastTime)
            }
        }
    }

    fun claimOfflineCoin(): Boolean {
        val coin = getOfflineCoin()
        return if(coin > 0) {
            CoinManager.addCoin(coin.toLong())
            offLineCoin = 0
            OFFLINE_COIN.setValue(0)
            true
        }else {
            false
        }
    }
}
