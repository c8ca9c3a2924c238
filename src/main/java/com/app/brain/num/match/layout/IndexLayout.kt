/*
 * Hosts the game's start screen. It inflates its layout and wires the buttons to an IndexListener
 * and a SoundPoolPlayer, both supplied by the owner. The Continue button is shown only while a
 * 'main_thread' entry exists in the 'game_config' Paper book. Each show() refreshes that button,
 * the highest-score row and the top-three ranking fetched from RankTeamApi. The slide and fade
 * methods run paired enter and exit animations over the same child views: the exit ones call
 * hide() when the content animation ends, and the enter ones replace that listener so a later
 * animation does not hide the screen.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import anim.SimpleAnimatorListener
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.sound.SoundPlayer
import app.imagezoom.ColorUtil
import app.imagezoom.GameSettings
import app.util.DeviceUtil2
import app.util.Logger

import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.api.response.RankingTeamRankResponse
import com.app.brain.num.match.databinding.NmIndexLayoutBinding
import com.app.brain.num.match.ui.CalendarPluginLayout
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.core.tools.GsonCache

import io.paperdb.Book
import io.paperdb.Paper

class IndexLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SoundPlayer {

    private val binding: NmIndexLayoutBinding
    private var indexListener: IndexListener? = null
    /**
     * Set only through setSoundPoolPlayer; every click handler plays through it, so a click before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var soundPlayer: SoundPoolPlayer

    /**
     * Opened on first use; show() checks for the 'main_thread' entry in this book and the New Game
     * button deletes it.
     */
    private val paperConfig: Book by lazy {
        Paper.book("game_config")
    }

    /**
     * Posts work to the UI thread, both to defer a layout tweak until construction is done and to
     * update ranking views whatever thread the API callback runs on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {

        // Inflating into this view and then binding to it makes this ConstraintLayout the root the
        // bound views live under.
        View.inflate(context, R.layout.nm_index_layout, this); this.binding =
            NmIndexLayoutBinding.bind(this)
        // The layout editor preview skips listeners, show() and the ranking request; soundPlayer
        // is never set there.
        if (!isInEditMode) {
            binding.btnIndexContinue.setOnClickListener { view ->
                soundPlayer.playSound(R.raw.click)
                indexListener?.onStartGame("main_thread")
            }
            binding.btnIndexNewGame.setOnClickListener { view ->

                soundPlayer.playSound(R.raw.click)
                // Deleting the saved entry first means onStartGame gets the same config name with
                // nothing stored under it, whereas Continue passes that name with the entry
                // intact.
                paperConfig.delete("main_thread")
                indexListener?.onStartGame("main_thread")
            }

            binding.btnIndexMore.setVisibility(GONE)

            binding.btnIndexSettings.setOnClickListener { view ->
                soundPlayer.playSound(R.raw.click)
                indexListener?.onSettingsClick()
            }
            binding.btnIndexMenu.setOnClickListener { view ->
                soundPlayer.playSound(R.raw.click)
            }

            binding.llIndexCountryRank.setOnClickListener { view ->
                if (DeviceUtil2.isRapidClick()) {
                    return@setOnClickListener
                }
                context.startActivity(Intent(context, CountryRankActivity::class.java))
            }

            binding.btnIndexMore.setOnClickListener {
                if (DeviceUtil2.isRapidClick()) {
                    return@setOnClickListener
                }
            }
            binding.btnIndexExtra.setOnClickListener {
            }
            show()
            // Posted so it runs after construction; the top margin equals the status bar height,
            // e.g. 72 px pushes the settings button 72 px down.
            mainHandler.post {
                // 顶部留出状态栏高度
                val lp = binding.btnIndexSettings.layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, DeviceUtil2.getStatusBarHeight(), 0, 0)
            }

        }
    }


    fun onPause() {
    }

    fun onResume() {
    }

    fun onDestroy() {
    }

    /**
     * Only one listener is kept: a second call replaces the first, and with none set the buttons
     * still play the click sound but start nothing.
     */
    fun setOnIndexListener(onIndexListener: IndexListener) {
        this.indexListener = onIndexListener
    }

    /**
     * Makes the screen visible and recomputes its state each time. INVISIBLE keeps Continue's
     * space in the layout when no save exists. The score row appears once mainPlayNum is above
     * zero. A new ranking request is sent on every call.
     */
    override fun show() {
        binding.btnIndexExtra.setVisibility(INVISIBLE)
        setVisibility(VISIBLE)

        if (paperConfig.contains("main_thread")) {

            binding.btnIndexContinue.setVisibility(VISIBLE)
        } else {
            binding.btnIndexContinue.setVisibility(INVISIBLE)

        }

        if (GameSettings.mainPlayNum > 0) {
            binding.llIndexHighestScore.setVisibility(VISIBLE)
            binding.tvIndexHighestScore.setText(context.getString(R.string.index_highest_score, GameSettings.getUserHighestScore()))
        } else {
            binding.llIndexHighestScore.setVisibility(GONE)
        }

        getRank()
    }

    /**
     * Cancels running animations, then returns every animated child to translationX 0, which
     * undoes slideOutLeft's offset whatever its size. The title and rank panel start at once; the
     * content starts after 120 ms and the buttons after 180 ms, over 380 ms.
     */
    fun slideInFromLeft() {
        show()
        // Clearing the listener before cancel keeps slideOutLeft's hide() listener from reacting
        // to this cancel.
        binding.layoutIndexContent.animate().setListener(null).cancel()
        binding.tvIndexTitle.animate().cancel()
        binding.layoutIndexButtons.animate().cancel()
        binding.layoutIndexContent.animate().translationX(0f).setDuration(280)
            .setStartDelay(120).setListener(SlideInAnimatorListener()).start()
        binding.tvIndexTitle.animate().translationX(0f).setStartDelay(0).setDuration(280)
            .alpha(1f).setInterpolator(DecelerateInterpolator(2f))
            .start()
        binding.llIndexCountryRank.animate().translationX(0f).setStartDelay(0).setDuration(280)
            .alpha(1f).setInterpolator(DecelerateInterpolator(2f))
            .start()
        binding.layoutIndexButtons.animate().translationX(0f).setStartDelay(180).setDuration(380)
            .alpha(1f).setInterpolator(DecelerateInterpolator(2f))
            .start()
        // Only a visible score row is faded back in; a GONE row is left alone.
        if (binding.llIndexHighestScore.getVisibility() == VISIBLE) {
            binding.llIndexHighestScore.animate().alpha(1f)
        }
    }


    /**
     * Moves the title, rank panel and buttons left by the view's width relative to where they are,
     * e.g. width 1080 takes translationX from 0 to -1080. The content goes to exactly -width.
     */
    fun slideOutLeft() {
        binding.layoutIndexContent.animate().setListener(null)
        binding.layoutIndexContent.animate().cancel()
        binding.tvIndexTitle.animate().cancel()
        binding.layoutIndexButtons.animate().cancel()
        binding.tvIndexTitle.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f)).setStartDelay(0)
            .setDuration(280).start()
        binding.llIndexCountryRank.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f)).setStartDelay(0)
            .setDuration(280).start()
        binding.layoutIndexButtons.animate().translationXBy(-width.toFloat()).setStartDelay(90)
            .setDuration(280).setInterpolator(DecelerateInterpolator(2f)).start()
        // hide() runs from this listener's onAnimationEnd, so the layout becomes GONE only after
        // the content has slid off.
        binding.layoutIndexContent.animate().translationX(-width.toFloat()).setListener(
            object : SimpleAnimatorListener {
                override fun onAnimationStart(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {
                    hide()
                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationRepeat(p0: Animator?) {
                }
            }
        ).start()
        if (binding.llIndexHighestScore.getVisibility() == VISIBLE) {
            binding.llIndexHighestScore.animate().alpha(0f)
        }
    }

    override fun hide() {
        setVisibility(GONE)
    }

    /**
     * Reverses fadeOutUp: title, rank panel and buttons return to translationY 0 and alpha 1, and
     * the top buttons fade in. Swapping the content listener for ScaleInAnimatorListener stops
     * fadeOutUp's hide() listener from running.
     */
    fun fadeInDown() {
        show()
        binding.btnIndexSettings.animate().alpha(1f)
        binding.btnIndexExtra.animate().alpha(1f)
        binding.btnIndexMore.animate().alpha(1f)
        binding.btnIndexMenu.animate().alpha(1f)
        binding.tvIndexTitle.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280).start()
        binding.llIndexCountryRank.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280).start()
        binding.layoutIndexButtons.animate().translationY(0f).setStartDelay(80).setDuration(280)
            .alpha(1f).setInterpolator(DecelerateInterpolator(2f)).start()
        binding.layoutIndexContent.animate().scaleX(1f).scaleY(1f)
            .setListener(ScaleInAnimatorListener())
            .start()
        if (binding.llIndexHighestScore.getVisibility() == VISIBLE) {
            binding.llIndexHighestScore.animate().alpha(1f)
        }
    }

    fun fadeOutUp() {
        binding.btnIndexMenu.animate().alpha(0f)
        binding.btnIndexSettings.animate().alpha(0f)
        binding.btnIndexExtra.animate().alpha(0f)
        binding.btnIndexMore.animate().alpha(0f)
        // Title and rank panel rise 300 px while fading to 0 over 280 ms.
        binding.tvIndexTitle.animate().translationY(((-300).toFloat())).alpha(
            0f
        ).setInterpolator(
            DecelerateInterpolator(2f)
        ).setDuration(280).start()
        binding.llIndexCountryRank.animate().translationY(((-300).toFloat())).alpha(
            0f
        ).setInterpolator(
            DecelerateInterpolator(2f)
        ).setDuration(280).start()
        // Buttons drop by 30% of this view's height, e.g. 600 px for a height of 2000, starting 80
        // ms after the title.
        binding.layoutIndexButtons.animate().translationY(height * 0.3f).setStartDelay(80)
            .alpha(
                0f
            ).setDuration(280).setInterpolator(DecelerateInterpolator(2f))
            .start()
        // Scale targets 1, so for unscaled content this animation only times the hide() call in
        // its end listener.
        binding.layoutIndexContent.animate().scaleX(1f).scaleY(1f).setListener(
            object : SimpleAnimatorListener {
                override fun onAnimationStart(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {
                    hide()
                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationRepeat(p0: Animator?) {
                }
            }
        ).start()
        if (binding.llIndexHighestScore.getVisibility() == VISIBLE) {
            binding.llIndexHighestScore.animate().alpha(0f)
        }
    }

    /**
     * Applies the current ColorUtil palette to the title, to the rank panel's text and lines, and
     * to the score text, then picks the night or day panel background from ColorUtil.isNightMode.
     */
    override fun release() {
        val textView: TextView = binding.tvIndexTitle
        textView.setTextColor(ColorUtil.getTextColor())
        ColorUtil.setTextColorRecursive(
            binding.llIndexCountryRank, ColorUtil.getTextColor()
        )
        ColorUtil.setLineBackgroundRecursive(binding.llIndexCountryRank, ColorUtil.getLineColor())

        if (ColorUtil.isNightMode) binding.llIndexCountryRank.setBackgroundResource(R.drawable.bg_index_country_rank_night) else binding.llIndexCountryRank.setBackgroundResource(
            R.drawable.bg_index_country_rank
        )

        binding.tvIndexHighestScore.setTextColor(ColorUtil.getTextColor())


    }

    /**
     * Fills as many of the three ranking rows as the response has entries, in response order. One
     * entry sets row 1, two set rows 1 and 2, and three or more set rows 1 to 3 and ignore the
     * rest. Rows without an entry, and all rows for an empty list, keep the text they had.
     */
    private fun getRank() {
        RankTeamApi.getRank { response ->
            Logger.logInfo("RankTeamApi.getRank：" + GsonCache.getGson().toJson(response))
            mainHandler.post {
                if (response.data.size == 1) {
                    binding.tvIndexRankName1.setText(response.data.get(0).name)
                    binding.tvIndexRankValue1.setText(response.data.get(0).value.toString())
                } else if (response.data.size == 2) {
                    binding.tvIndexRankName1.setText(response.data.get(0).name)
                    binding.tvIndexRankValue1.setText(response.data.get(0).value.toString())
                    binding.tvIndexRankName2.setText(response.data.get(1).name)
                    binding.tvIndexRankValue2.setText(response.data.get(1).value.toString())
                } else if (response.data.size >= 3) {
                    binding.tvIndexRankName1.setText(response.data.get(0).name)
                    binding.tvIndexRankValue1.setText(response.data.get(0).value.toString())
                    binding.tvIndexRankName2.setText(response.data.get(1).name)
                    binding.tvIndexRankValue2.setText(response.data.get(1).value.toString())
                    binding.tvIndexRankName3.setText(response.data.get(2).name)
                    binding.tvIndexRankValue3.setText(response.data.get(2).value.toString())
                }
            }
        }
    }

    /**
     * Must run before any button is tapped, since the click handlers and StartGameListener use
     * soundPlayer.
     */
    override fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        this.soundPlayer = soundPoolPlayer
    }

    interface IndexListener {
        /**
         * 开始游戏
         */
        fun onStartGame(configName: String)

        /**
         * 设置
         */
        fun onSettingsClick()
    }

    /**
     * Inner so it can reach soundPlayer and indexListener; it lets a CalendarPluginLayout start a
     * game with its own config name, using the same click sound and listener.
     */
    inner class StartGameListener : CalendarPluginLayout.OnStartGameListener {
        override fun onStartGame(configName: String) {
            soundPlayer.playSound(R.raw.click)
            indexListener?.onStartGame(configName)
        }
    }

    /**
     * Set on the content in slideInFromLeft. Because it does nothing, it replaces slideOutLeft's
     * hide() listener, so a finished slide-in leaves the layout visible.
     */
    class SlideInAnimatorListener : SimpleAnimatorListener {
        override fun onAnimationStart(p0: Animator?) {

        }

        override fun onAnimationEnd(p0: Animator?) {

        }

        override fun onAnimationCancel(p0: Animator?) {

        }

        override fun onAnimationRepeat(p0: Animator?) {
        }
    }

    /**
     * Set on the content in fadeInDown so that fadeOutUp's hide() listener no longer fires when
     * the scale animation ends.
     */
    class ScaleInAnimatorListener : SimpleAnimatorListener {
        override fun onAnimationStart(p0: Animator?) {

        }

        override fun onAnimationEnd(p0: Animator?) {

        }

        override fun onAnimationCancel(p0: Animator?) {

        }

        override fun onAnimationRepeat(p0: Animator?) {
        }
    }

}
