/*
 * Base activity for the app's screens. Before the framework's own onCreate it lets the window draw
 * into the short-edge display cutout; afterwards it tints the status bar and builds a
 * MediaPlayerUtil for R.raw.f. Each lifecycle callback forwards to AppSdk after the superclass
 * call, and onPause and onResume check the music switch preference before touching the player.
 */
package cn.weltalia.app.no.war

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import app.game.PrefKey
import app.ixratra.DisplayCutoutHelper
import cn.weltalia.app.no.war.utils.MediaPlayerUtil
import com.app.sdk.AppSdk
import com.cyvanix.framework.tjbase.TJActivity
import com.cyvanix.framework.ui.BaseTitleBar

abstract class AppActivity : TJActivity() {
    lateinit var mediaPlayer: MediaPlayerUtil
    val backgroundMusicRes: Int
        get() = R.raw.f

    override fun onInitTitleBar(titleBar: BaseTitleBar) {}
    override fun onInitValues(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // 刘海屏适配，需要在super.onCreate(bundle)之前设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout API exists only from API 28, so older devices keep the default mode;
            // reassigning window.attributes afterwards is what makes the window apply the changed
            // mode.
            val lp = window.attributes
            DisplayCutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
            window.attributes = lp
        }
        super.onCreate(savedInstanceState)
        AppSdk.onCreate(this)
        val color = Color.parseColor("#3FABDC")
        window.run {
            // The status bar colour only shows when the translucent-status flag is cleared and the
            // window may draw system bar backgrounds, so both flags are set before statusBarColor.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
        // Built from the application context rather than the activity; the property is lateinit,
        // so onPause and onResume rely on onCreate having already run.
        mediaPlayer = MediaPlayerUtil.create(
            context.applicationContext,
            backgroundMusicRes,
            true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppSdk.onDestroy(this)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        // The player is touched only when the music switch preference is on; with it off, pausing
        // and resuming leave it as it is.
        val isChecked = PrefKey.SETTING_MUSIC_SWITCH.value<Boolean>()
        if (isChecked) {
            mediaPlayer.scheduleAutoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        val isChecked = PrefKey.SETTING_MUSIC_SWITCH.value<Boolean>()
        if (isChecked) {
            mediaPlayer.play()
        }
    }

}
