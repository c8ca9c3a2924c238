/*
 * Runs the island game end to end under Robolectric: TogetherActivity starts with privacy consent
 * already given, and its pages are then driven by clicks, drags and dialog buttons. Each test
 * begins with start(), reads the current page through activity.topPage, and runs the main looper
 * after each action through Screens, saving PNG snapshots along the way. Progress is checked in
 * GameStore and LandSettings, which some tests also set directly to prepare a state. Board tests
 * hand the GameView to BoardTouch to draw bridges.
 */
package com.dravorio.island.together

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.core.CoreSdk
import app.gesture.GameStore
import app.gesture.LandSettings
import app.gamesave.GameSaveApi
import com.app.core.tools.GsonCache
import com.dravorio.island.together.info.account.SavesInfo
import cn.weltalia.app.no.war.IxraTraActivity
import com.app.brain.num.match.NumberMatchActivity
import com.calrevex.pop.NumPopGameActivity
import com.dravorio.island.together.info.account.LandAccountInfo
import com.tapsdk.bootstrap.gamesave.TapGameSave
import com.dravorio.island.together.page.GamePageActivity
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.page.LevelsPageActivity
import com.dravorio.island.together.page.TutorialPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.ui.GameView
import com.weltalia.page.BasePageActivity
import com.weltalia.together.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The jobs of the island game, from the app's start: home, play, levels, tutorial, settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TogetherJobsTest {
    /**
     * Set by start(); a test that reads it before calling start() throws, since the property is
     * lateinit.
     */
    private lateinit var activity: TogetherActivity

    private fun start() {
        // Consent must be stored before the activity is built; without it the start shows the
        // privacy dialog first, as AppStartTest checks.
        CoreSdk.setAgreePrivacy(true)
        activity = Robolectric.buildActivity(TogetherActivity::class.java).setup().get()
        Screens.idle(500)
        Screens.save("land_home")
    }

    /**
     * Throws if the activity has no top page yet.
     */
    private val top: BasePageActivity get() = activity.topPage!!

    /**
     * Looks up the id under root, which is the current page by default; dialog views need the
     * dialog's decor view passed in.
     */
    private fun click(id: Int, root: View = top) = tap(root.findViewById(id))

    private fun tap(view: View) {
        Thread.sleep(560) // taps closer than 550 ms (wall clock) count as one
        view.performClick()
        // Gives the main looper 600 ms of clock time so work posted by the click runs before the
        // caller checks anything.
        Screens.idle(600)
    }

    /**
     * The most recently shown dialog, even if it has closed since; callers check isShowing where
     * that matters.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Lets worker threads and the main looper run until done, for up to 5 s. */
    private fun waitUntil(done: () -> Boolean) = repeat(100) { if (!done()) { Thread.sleep(50); Screens.idle(50) } }

    /** Plays on the board with the classic mode (the mode dialog shows on the first game only). */
    private fun play() {
        click(R.id.e)
        val mode = ShadowDialog.getLatestDialog()
        // A dialog counts as the mode choice only if it is showing and contains R.id.d1, so an
        // older, dismissed dialog is left alone.
        if (mode != null && mode.isShowing && mode.findViewById<View>(R.id.d1) != null) click(R.id.N0, mode.window!!.decorView)
    }

    private fun board(): GameView {
        // The snapshot is taken before returning, so the PNG shows the board as the caller found
        // it.
        Screens.save("land_draw")
        return top.findViewById(R.id.v)
    }

    @Test
    fun homePageShowsAndPlayOpensABoard() {
        start()
        assertTrue(top is IndexPageActivity)
        val row = top.findViewById<android.view.ViewGroup>(R.id.h0)
        // Taps each row item in order and collects the class of the activity each tap starts; the
        // check inside also requires every item to have width, fit in the row and begin at or
        // after the previous item's right edge.
        val opened = (0 until row.childCount).map { i ->
            val item = row.getChildAt(i)
            assertTrue(item.width > 0 && item.right <= row.width && (i == 0 || item.left >= row.getChildAt(i - 1).right))
            tap(item.findViewById(R.id.B0))
            // nextStartedActivity takes the intent off the queue, so each tap's intent is read
            // once; this line throws if the tap started nothing.
            Shadows.shadowOf(activity).nextStartedActivity.component!!.className
        }
        // The expected list follows the row's child order.
        assertEquals(listOf(NumberMatchActivity::class.java, NumPopGameActivity::class.java, IxraTraActivity::class.java).map { it.name }, opened)
        play()
        assertTrue(top is GamePageActivity)
        Screens.save("land_game")
        // At least four islands must be in the config for the board to count as loaded.
        assertTrue(BoardTouch.config(board()).islandList.size >= 4)
    }

    @Test
    fun bridgesDrawnByDragSolveTheLevelAndItIsMarkedDone() {
        start()
        play()
        val view = board()
        BoardTouch.solve(view)
        Screens.idle(500)
        Screens.save("land_complete")
        // Completion is read back from GameStore rather than from the view, so this checks that
        // the result was stored.
        assertTrue(GameStore.isComplete("6_9-0"))
        assertEquals(1, GameStore.unlockedLevel("6_9"))
        // After the dialog closes, the page's R.id.R0 text must match the expected title exactly.
        click(R.id.N0, dialog().window!!.decorView)
        assertEquals("第2关", top.findViewById<android.widget.TextView>(R.id.R0).text.toString())
        click(R.id.y)
        click(R.id.k)
        assertTrue(top is LevelsPageActivity)
        Screens.idle(1500)
        Screens.save("land_levels")
    }

    @Test
    fun levelsPageListsThousandLevelsWithDoneMarksAndResets() {
        start()
        // Progress is set directly instead of by playing, so the tap on the sixth item below is
        // refused with a toast while the first item still opens a game.
        GameStore.setGameDone("6_9-0", true)
        GameStore.setMaxLevel("6_9", 1)
        click(R.id.k)
        Screens.idle(1500)
        val list = top.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.v0)
        // The count comes from the adapter, not from laid-out children; getChildAt below only
        // reaches items already on screen.
        assertEquals(1000, list.adapter!!.itemCount)
        Screens.save("land_levels")
        tap(list.getChildAt(5))
        // The toast text is compared exactly, through the toast's TextView.
        assertEquals("请先完成前方的关卡", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(top is LevelsPageActivity)
        click(R.id.U)
        click(R.id.N0, dialog().window!!.decorView)
        Screens.idle(1500)
        // After the click on R.id.U and the confirmation in the dialog, the first level must no
        // longer be complete.
        assertTrue(!GameStore.isComplete("6_9-0"))
        click(R.id.T)
        assertTrue(dialog().isShowing)
        dialog().dismiss()
        // The same list reference from before the reset is used; its first child must still open a
        // game.
        tap(list.getChildAt(0))
        assertTrue(top is GamePageActivity)
    }

    @Test
    fun tutorialRunsFiveBoardsToTheCompleteDialog() {
        start()
        click(R.id.V)
        val settings = dialog()
        // Both clicks go through the dialog's decor view, since dialog views are not in the page's
        // hierarchy.
        click(R.id.q0, settings.window!!.decorView)
        click(R.id.i, settings.window!!.decorView)
        assertTrue(top is TutorialPageActivity)
        Screens.save("land_tutorial")
        // With this click and the four in the loop, R.id.l is clicked five times in all.
        click(R.id.l)
        for (step in 2..5) {
            val view = board()
            // Boards that are already complete when shown are skipped; only the others get their
            // bridges drawn.
            if (!view.mIsComplete) BoardTouch.solve(view)
            Screens.idle(600)
            Screens.save("land_tutorial_$step")
            click(R.id.l)
        }
        Screens.save("land_tutorial_done")
        // After the fifth click a dialog must be showing, and its R.id.N0 leads back to the home
        // page.
        assertTrue(dialog().isShowing)
        click(R.id.N0, dialog().window!!.decorView)
        assertTrue(top is IndexPageActivity)
    }

    @Test
    fun settingsSwitchesAndDarkThemeRecolourTheBoard() {
        // Set before start() so the page is built with the flag already on.
        LandSettings.isReadDotSetting = true
        start()
        // The settings button shows its unread dot inside its bounds.
        val button = top.findViewById<View>(R.id.V)
        val shot = Bitmap.createBitmap(button.width, button.height, Bitmap.Config.ARGB_8888)
        button.draw(Canvas(shot))
        // Checks every pixel for exact opaque red; one red pixel inside the button's own bitmap is
        // enough.
        assertTrue((0 until shot.width).any { x -> (0 until shot.height).any { y -> shot.getPixel(x, y) == Color.RED } })
        click(R.id.V)
        val settings = dialog()
        Screens.save("land_settings")
        val music = LandSettings.isMusicOn
        click(R.id.w0, settings.window!!.decorView)
        // The flag may change some time after the click, so it is polled for up to 40 × 50 ms = 2
        // s.
        repeat(40) { if (LandSettings.isMusicOn == music) Thread.sleep(50) }
        assertEquals(!music, LandSettings.isMusicOn)
        click(R.id.k0, settings.window!!.decorView)
        assertTrue(!LandSettings.isShockOn)
        click(R.id.o0, settings.window!!.decorView)
        // The theme helper and the stored setting must both report dark.
        assertTrue(AppTheme.isDark() && LandSettings.isThemeDark)
        click(R.id.i, settings.window!!.decorView)

        // Logged in, each sync ends with its toast and the dialog closable; later ones merge the cloud save.
        LandSettings.accountInfo = LandAccountInfo().apply { name = "tester" }
        // 7 is the value the cloud save must hold at the end, and the value the local store must
        // get back after it is lowered to 2 in the second round.
        GameStore.setMaxLevel("7_10", 7)
        click(R.id.V)
        val logged = dialog()
        repeat(3) { i ->
            if (i == 1) GameStore.setMaxLevel("7_10", 2) // the cloud's 7 comes back by the merge
            click(R.id.l0, logged.window!!.decorView)
            val label = logged.findViewById<View>(R.id.land_tv_sync)
            // Waits up to about 5 s for the label before checking the toast.
            waitUntil { label.isShown }
            assertTrue(label.isShown)
            assertEquals("同步存档成功", (ShadowToast.getLatestToast().view as TextView).text.toString())
        }
        var saves: List<TapGameSave>? = null
        // saves stays null until the callback runs, which waitUntil polls for.
        GameSaveApi.listCurrentUserSaves { saves = it }
        waitUntil { saves != null }
        // single() requires exactly one save after three syncs; its file is decoded as JSON into
        // SavesInfo.
        assertEquals(7, GsonCache.get().fromJson(String(saves!!.single().gameFile.data), SavesInfo::class.java).maxLevelsMap["7_10"])
        assertEquals(7, GameStore.getMaxLevel("7_10"))
        click(R.id.i, logged.window!!.decorView)
        assertTrue(!logged.isShowing)
        LandSettings.accountInfo = null
        // The board shown next is captured after the theme change.
        play()
        board()
        Screens.save("land_game_dark")
    }

    @Test
    fun rewardDialogsOpenFromTheBoardAndLevelFilesOpenALevel() {
        start()
        play()
        click(R.id.V)
        assertTrue(dialog().findViewById<View>(R.id.c) != null)
        Screens.save("land_noads")
        val noAds = dialog()
        click(R.id.N0, noAds.window!!.decorView)
        assertTrue(!noAds.isShowing)
        click(R.id.Y)
        val layers = dialog()
        Screens.save("land_layers")
        assertTrue(layers.isShowing)
        click(R.id.d, layers.window!!.decorView)
        click(R.id.y)
        click(R.id.a0)
        assertTrue(top is com.dravorio.island.together.page.LevelsTestPageActivity)
        val pager = top.findViewById<androidx.viewpager.widget.ViewPager>(R.id.e1)
        // The pager may start empty, so it is polled until it has pages.
        waitUntil { pager.adapter!!.count > 0 }
        Screens.save("land_levels_test")
        assertEquals(2, pager.adapter!!.count) // challenge_6_9.json and challenge_8_12.json
        val grid = pager.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.v0)
        // findViewById returns the first match, so this is the grid of the first page.
        assertEquals(12, grid.adapter!!.itemCount)
        // Tapping the first grid item must open a level on the game page.
        tap(grid.getChildAt(0))
        assertTrue(top is GamePageActivity)
    }
}
