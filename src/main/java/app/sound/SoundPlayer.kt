/*
 * Contract for a sound component that is given a SoundPoolPlayer, shown, hidden and released.
 */
package app.sound

import com.app.brain.num.match.utils.SoundPoolPlayer

interface SoundPlayer {
    fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer)
    fun show()
    fun hide()
    fun release()
}
