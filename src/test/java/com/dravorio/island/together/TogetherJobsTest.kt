package com.dravorio.island.together

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.core.CoreSdk
import app.gesture.GameStore
import app.gesture.LandSettings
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The jobs of the island game, from the app's start: home, play, levels, tutorial, settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TogetherJobsTest {
    private lateinit var activity: TogetherActivity

    private fun start() {
        CoreSdk.setAgreePrivacy(true)
        activity = Robolectric.buildActivity(TogetherActivity::class.java).setup().get()
        Screens.idle(500)
        Screens.save("land_home")
    }

    private val top: BasePageActivity get() = activity.topPage!!

    private fun click(id: Int, root: View = top) = tap(root.findViewById(id))

    private fun tap(view: View) {
        Thread.sleep(560) // taps closer than 550 ms (wall clock) count as one
        view.performClick()
        Screens.idle(600)
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Plays on the board with the classic mode (the mode dialog shows on the first game only). */
    private fun play() {
        click(R.id.e)
        val mode = ShadowDialog.getLatestDialog()
        if (mode != null && mode.isShowing && mode.findViewById<View>(R.id.d1) != null) click(R.id.N0, mode.window!!.decorView)
    }

    private fun board(): GameView {
        Screens.save("land_draw")
        return top.findViewById(R.id.v)
    }

    @Test
    fun homePageShowsAndPlayOpensABoard() {
        start()
        assertTrue(top is IndexPageActivity)
        play()
        assertTrue(top is GamePageActivity)
        Screens.save("land_game")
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
        assertTrue(GameStore.isComplete("6_9-0"))
        assertEquals(1, GameStore.unlockedLevel("6_9"))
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
        GameStore.setGameDone("6_9-0", true)
        GameStore.setMaxLevel("6_9", 1)
        click(R.id.k)
        Screens.idle(1500)
        val list = top.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.v0)
        assertEquals(1000, list.adapter!!.itemCount)
        Screens.save("land_levels")
        tap(list.getChildAt(5))
        assertEquals("请先完成前方的关卡", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(top is LevelsPageActivity)
        click(R.id.U)
        click(R.id.N0, dialog().window!!.decorView)
        Screens.idle(1500)
        assertTrue(!GameStore.isComplete("6_9-0"))
        click(R.id.T)
        assertTrue(dialog().isShowing)
        dialog().dismiss()
        tap(list.getChildAt(0))
        assertTrue(top is GamePageActivity)
    }

    @Test
    fun tutorialRunsFiveBoardsToTheCompleteDialog() {
        start()
        click(R.id.V)
        val settings = dialog()
        click(R.id.q0, settings.window!!.decorView)
        click(R.id.i, settings.window!!.decorView)
        assertTrue(top is TutorialPageActivity)
        Screens.save("land_tutorial")
        click(R.id.l)
        for (step in 2..5) {
            val view = board()
            if (!view.mIsComplete) BoardTouch.solve(view)
            Screens.idle(600)
            Screens.save("land_tutorial_$step")
            click(R.id.l)
        }
        Screens.save("land_tutorial_done")
        assertTrue(dialog().isShowing)
        click(R.id.N0, dialog().window!!.decorView)
        assertTrue(top is IndexPageActivity)
    }

    @Test
    fun settingsSwitchesAndDarkThemeRecolourTheBoard() {
        start()
        click(R.id.V)
        val settings = dialog()
        Screens.save("land_settings")
        val music = LandSettings.isMusicOn
        click(R.id.w0, settings.window!!.decorView)
        repeat(40) { if (LandSettings.isMusicOn == music) Thread.sleep(50) }
        assertEquals(!music, LandSettings.isMusicOn)
        click(R.id.k0, settings.window!!.decorView)
        assertTrue(!LandSettings.isShockOn)
        click(R.id.o0, settings.window!!.decorView)
        assertTrue(AppTheme.isDark() && LandSettings.isThemeDark)
        click(R.id.i, settings.window!!.decorView)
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
        repeat(50) { if (pager.adapter!!.count == 0) { Thread.sleep(100); Screens.idle(100) } }
        Screens.save("land_levels_test")
        assertEquals(2, pager.adapter!!.count) // challenge_6_9.json and challenge_8_12.json
        val grid = pager.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.v0)
        assertEquals(12, grid.adapter!!.itemCount)
        tap(grid.getChildAt(0))
        assertTrue(top is GamePageActivity)
    }
}
