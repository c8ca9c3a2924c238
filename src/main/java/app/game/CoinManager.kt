/*
 * Keeps the coin balance in memory, loaded once from COIN_NOW_MASTER, and every change goes
 * through setCoin, which updates both the cache and the key. The max-coin value is not cached and
 * is read from or written to its key directly.
 */
package app.game

import app.game.PrefKey.*

object CoinManager {
    private var coin = COIN_NOW_MASTER.getValue<Long>()

    fun addCoin(value: Long) {
        setCoin(getCoin() + value)
    }

    fun getCoin(): Long {
        return coin
    }

    fun getMaxCoin(): Long = COIN_MAX_MASTER.getValue()

    fun getCoinText(): String = formatCoin(getCoin())

    // Values of 10000 and above are shown in whole thousands using integer division, so 12345
    // becomes "12k", while 9999 stays "9999".
    fun formatCoin(value: Long): String {
        return if (value >= 10000) "${value / 1000}k" else value.toString()
    }

    fun getPriceText(): String {
        val priceValue = getCoin() / 500
        return "500*${formatCoin(priceValue)}"
    }

    fun spendCoin(value: Long): Boolean {
        val all = getCoin()
        return if (all >= value) {
            setCoin(all - value)
            true
        } else {
            false
        }
    }

    fun setCoin(value: Long) {
        coin = value
        COIN_NOW_MASTER.setValue(value)
    }

    fun setMaxCoin(value: Long) {
        COIN_MAX_MASTER.setValue(value)
    }
}
