/*
 * Toggles three persisted Boolean settings, music, sound and shock, each stored under a PrefKey
 * and shown by an icon. Each tap reads the stored value, writes its negation and redraws the icon
 * from the new value. show() redraws all three icons from storage, so they match the settings even
 * after they were changed elsewhere. Only the music toggle does more than store a flag: it
 * releases or plays the MediaPlayerUtil player.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.game.PrefKey
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import com.cyvanix.framework.utils.Tools

class SettingsDialog(context: Context) : BaseGameDialog(context, R.layout.c) {
    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.p), false)
        Tools.setOnclickBackground(findViewById<TextView>(R.id.n), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.o), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.i0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.u0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.x0), false)
        // onInitClick stays null from the base class, so the three toggle icons get their own
        // listeners here.
        findViewById<AppCompatImageView>(R.id.i0).setOnClickListener {
            onMusicClick(it)
        }
        findViewById<AppCompatImageView>(R.id.u0).setOnClickListener {
            onSoundClick(it)
        }
        findViewById<AppCompatImageView>(R.id.x0).setOnClickListener {
            onShockClick(it)
        }
    }

    fun onMusicClick(view: View) {
        val musicSwitch = PrefKey.SETTING_MUSIC_SWITCH.value<Boolean>()
        // The stored value is the state before the tap. If it is true, music was on and the player
        // is released; if it is false, playback starts.
        if(musicSwitch){
            MediaPlayerUtil.create(context).release()
        }else{
            MediaPlayerUtil.create(context).play()
        }
        // The flag is written after acting, so the stored value and the icon both show the new
        // state. For example, a stored true becomes false and the icon becomes w0.
        PrefKey.SETTING_MUSIC_SWITCH.setValue(!musicSwitch)
        updateMusicIcon(!musicSwitch)
    }

    fun onSoundClick(view: View) {
        val soundSwitch = PrefKey.SETTING_SOUND_SWITCH.value<Boolean>()
        PrefKey.SETTING_SOUND_SWITCH.setValue(!soundSwitch)
        updateSoundIcon(!soundSwitch)
    }

    fun onShockClick(view: View) {
        val shockSwitch = PrefKey.SETTING_SHOCK_SWITCH.value<Boolean>()
        PrefKey.SETTING_SHOCK_SWITCH.setValue(!shockSwitch)
        updateShockIcon(!shockSwitch)
    }

    /**
     * An open value of true shows drawable v0 and false shows w0. The sound and shock icons follow
     * the same pattern with their own drawables.
     */
    fun updateMusicIcon(open: Boolean) {
        if(open){
            findViewById<AppCompatImageView>(R.id.i0).setImageResource(R.drawable.v0)
        }else{
            findViewById<AppCompatImageView>(R.id.i0).setImageResource(R.drawable.w0)
        }
    }

    fun updateSoundIcon(open: Boolean) {
        if(open){
            findViewById<AppCompatImageView>(R.id.u0).setImageResource(R.drawable.U0)
        }else{
            findViewById<AppCompatImageView>(R.id.u0).setImageResource(R.drawable.V0)
        }
    }

    fun updateShockIcon(open: Boolean) {
        if(open){
            findViewById<AppCompatImageView>(R.id.x0).setImageResource(R.drawable.e1)
        }else{
            findViewById<AppCompatImageView>(R.id.x0).setImageResource(R.drawable.f1)
        }
    }

    override fun show() {
        super.show()
        // Icons are drawn only here and after a toggle, so without this step a reopened dialog
        // could show icons left from its last use.
        val musicSwitch = PrefKey.SETTING_MUSIC_SWITCH.value<Boolean>()
        updateMusicIcon(musicSwitch)
        val soundSwitch = PrefKey.SETTING_SOUND_SWITCH.value<Boolean>()
        updateSoundIcon(soundSwitch)
        val shockSwitch = PrefKey.SETTING_SHOCK_SWITCH.value<Boolean>()
        updateShockIcon(shockSwitch)
    }
}
