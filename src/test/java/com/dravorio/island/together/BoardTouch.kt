/*
 * Turns island ids on a GameView board into view coordinates and feeds the view a finger drag
 * between two of them, running the Robolectric main looper after each event so the view handles it
 * before the next one. point reads the view's private canvas info and user config by reflection,
 * drag sends a down, three moves and an up, and solve replays each entry of baseBridgeList as
 * getDouble() drags.
 */
package com.dravorio.island.together

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.dravorio.island.together.info.game.CanvasInfo
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.ui.GameView
import org.robolectric.Shadows.shadowOf

/** Drives a GameView with touch events: a drag from island to island, as a finger does. */
object BoardTouch {
    /**
     * Reads a private GameView field by reflection; the !! throws if the field is still null, so
     * this works only once the view has its config and canvas info.
     */
    private fun field(view: GameView, name: String): Any =
        GameView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(view)!!

    /**
     * Gives tests the live config behind the board, for example its island list.
     */
    fun config(view: GameView): UserGameConfig = field(view, "mUserConfig") as UserGameConfig

    /** Where island [id] is on the screen, in the view's own coordinates. */
    private fun point(view: GameView, id: Int): FloatArray {
        val info = field(view, "canvasInfo") as CanvasInfo
        val island = config(view).getIsland(id)!!
        val center = info.centerIsLand(island)
        // Maps the island centre from board space to view space, scale first and then offset:
        // centre (10, 20) at scale 2 with offsets (5, 0) lands at (25, 40).
        return floatArrayOf(center.x * info.scale + info.translateX, center.y * info.scale + info.translateY)
    }

    private fun send(view: GameView, down: Long, action: Int, x: Float, y: Float) {
        // The pause makes each event's time later than the previous event's.
        SystemClock.sleep(16)
        // Every event of one gesture shares the down time, and x and y are view coordinates
        // because the event goes straight to this view.
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun drag(view: GameView, from: Int, to: Int) {
        val a = point(view, from)
        val b = point(view, to)
        val length = Math.hypot((b[0] - a[0]).toDouble(), (b[1] - a[1]).toDouble()).toFloat()
        // step is the fraction of the line that spans 14 px, so the first move lands 14 px from
        // the start island; a 140 px drag gives step 0.1.
        val step = 14f / length
        val down = SystemClock.uptimeMillis()
        send(view, down, MotionEvent.ACTION_DOWN, a[0], a[1])
        send(view, down, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * step, a[1] + (b[1] - a[1]) * step)
        send(view, down, MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2)
        send(view, down, MotionEvent.ACTION_MOVE, b[0], b[1])
        send(view, down, MotionEvent.ACTION_UP, b[0], b[1])
    }

    /** Draws every bridge of the answer, a double one with two drags. */
    fun solve(view: GameView) {
        // Iterates over a snapshot taken with toList(), so changes to the list during the drags do
        // not affect the loop.
        for (bridge in config(view).baseBridgeList.toList()) {
            // A value of 2 drags the same pair twice, and 0 drags nothing.
            repeat(bridge.getDouble()) { drag(view, bridge.idStart, bridge.idEnd) }
        }
    }

    /**
     * Returns getDouble() of the first bridge findBridge gives for the pair, or 0 when it gives
     * none.
     */
    fun bridge(config: GameConfig, a: Int, b: Int): Int = config.findBridge(a, b).firstOrNull()?.getDouble() ?: 0
}
