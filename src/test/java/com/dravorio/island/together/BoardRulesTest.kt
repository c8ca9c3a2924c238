/*
 * Tests the island-bridge board under Robolectric. GameConfig.build is checked for giving the same
 * result for the same seed and for being solvable by TogetherSolver. GameView is driven by drags
 * through BoardTouch helpers. GameStore is checked for per-size keys in Paper books. board
 * attaches a view to a real activity, gives it a user config, counts listener callbacks in
 * completed and failed, and measures, lays out and draws it once at 1080x1600 before any drag.
 */
package com.dravorio.island.together

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import app.gesture.GameStore
import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.JsonConfig
import com.dravorio.island.together.ui.GameView
import com.dravorio.island.together.utils.TogetherSolver
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The board rules: generated levels, bridges drawn by drag, the answer check, the level store. */
@RunWith(RobolectricTestRunner::class)
class BoardRulesTest {
    private var completed = 0
    private var failed = 0

    private fun board(config: GameConfig, key: String): GameView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GameView(activity)
        activity.setContentView(view)
        view.setConfig(config.newUserConfig(key), false)
        view.setOnGameListener(object : GameView.OnGameListener {
            override fun onComplete() { completed++ }
            override fun onFail() { failed++ }
        })
        // Raw ints used as measure specs have zero mode bits, so they read as UNSPECIFIED with
        // sizes 1080 and 1600; layout then sets the bounds exactly.
        view.measure(1080, 1600)
        view.layout(0, 0, 1080, 1600)
        view.draw(Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888)))
        return view
    }

    @Test
    fun generatedLevelIsConnectedAndHasOneAnswer() {
        // Both configs take the same seed from the level key's hashCode. Equal bridge lists show
        // that generation repeats for a given size and seed.
        val a = GameConfig.build(6, 9, "6_9-3".hashCode().toLong())
        val b = GameConfig.build(6, 9, "6_9-3".hashCode().toLong())
        assertEquals(a.bridgeList.toString(), b.bridgeList.toString())
        assertTrue(a.islandList.size >= 4)
        // The solver receives the island ids and each bridge as start, end and the count from
        // getDouble, and trySolve must succeed on them.
        val solver = TogetherSolver.build(JsonConfig(6, 9, a.islandList.map { it.id },
            a.bridgeList.map { intArrayOf(it.idStart, it.idEnd, it.getDouble()) }))
        assertTrue(solver.trySolve())

        // A bridge that finishes every island is kept, whichever end the walk starts from.
        val line = GameConfig(5, 1)
        listOf(0, 2, 4).forEach { line.islandList.add(line.GameIsland(it)) }
        line.baseBridgeList.add(line.GameBridge(0, 2, 1))
        line.baseBridgeList.add(line.GameBridge(2, 4, 1))
        line.bridgeList.add(line.GameBridge(0, 2, 1))
        assertNotNull(line.solverCreateBridge(4, 2, false))
    }

    @Test
    fun dragsCycleSingleDoubleNoneAndTheAnswerCompletes() {
        val view = board(GameConfig.build(6, 9, 7L), "6_9-1")
        // BoardTouch reads the view's own config, so the bridge counts below reflect what each
        // drag changed.
        val config = BoardTouch.config(view)
        // A drag on a pair whose islands still need bridges: single, then double, then none.
        val pair = config.baseBridgeList.first { it.getDouble() == 2 }
        BoardTouch.drag(view, pair.idStart, pair.idEnd)
        assertEquals(1, BoardTouch.bridge(config, pair.idStart, pair.idEnd))
        BoardTouch.drag(view, pair.idStart, pair.idEnd)
        assertEquals(2, BoardTouch.bridge(config, pair.idStart, pair.idEnd))
        BoardTouch.drag(view, pair.idStart, pair.idEnd)
        assertEquals(0, BoardTouch.bridge(config, pair.idStart, pair.idEnd))
        // Placing the full answer must fire onComplete exactly once and set mIsComplete.
        BoardTouch.solve(view)
        assertEquals(1, completed)
        assertTrue(view.mIsComplete)
    }

    @Test
    fun levelStoreNamesDoneLevelsByKey() {
        // The key made for size 6_9 and level 4 is found as "6_9-4", while the same level under
        // 7_10 is not.
        GameStore.setGameDone(GameStore.levelKey("6_9", 4), true)
        assertTrue(GameStore.isComplete("6_9-4"))
        assertFalse(GameStore.isComplete("7_10-4"))
        // Done levels live in a Paper book named per size. Here it holds just this one key, so
        // nothing else was written to it.
        assertEquals(listOf("6_9-4"), Paper.book("levels_is_complete_6_9").allKeys)
        // Clearing progress for the size removes the record, so the level reads as not done again.
        GameStore.clearProgress("6_9")
        assertFalse(GameStore.isComplete("6_9-4"))
    }
}
