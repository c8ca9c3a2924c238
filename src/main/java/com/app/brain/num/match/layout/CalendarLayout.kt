/*
 * Shows a month calendar panel that slides in from the right, reports each day's saved progress
 * and lets the player start, resume or restart the game for a chosen day. Progress lives in the
 * Paper book "game_config", keyed by each day's date string; refreshDays reads it for the shown
 * month, passes the records to CalendarView and updates the day counter, trophy and action
 * buttons. Taps on CalendarView cells come back through CalendarViewListener and switch the
 * buttons via updateDayState, while the arrows and trophy swipes change the month and refresh
 * again. setSoundPoolPlayer must be called before any click, since every click handler plays a
 * sound through the lateinit player.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import anim.SimpleAnimatorListener
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.CalendarView
import com.app.brain.num.match.databinding.NmCalendarLayoutBinding
import com.app.brain.num.match.dialog.CalendarTipDialog
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.info.GameArchiveInfo
import com.app.brain.num.match.ui.TrophyImageView
import com.app.brain.num.match.utils.SoundPoolPlayer
import app.imagezoom.ColorUtil
import app.imagezoom.GameSettings
import app.imagezoom.setEndListener
import config.tint
import io.paperdb.Paper
import java.util.Locale
import kotlin.math.roundToInt
import app.sound.SoundPlayer
import tools.AppTools

class CalendarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) :
    RelativeLayout(context, attrs, defStyleAttr),SoundPlayer{
    private val viewBinding:NmCalendarLayoutBinding
    /**
     * Lazily opened store of GameArchiveInfo records; refreshDays reads it and onCancelClick
     * deletes from it, both using a day's date string as the key.
     */
    private val paperConfig by lazy { Paper.book("game_config") }
    /**
     * Used to defer work until after the current layout pass, when width, height and child sizes
     * are known.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    interface CalendarLayoutListener{
        fun onStartGame(date:String)
        fun onBackPressed()
    }

    private lateinit var mSoundPoolPlayer:SoundPoolPlayer
    /**
     * Stays null until setOnCalendarListener is called; until then start-game and back requests
     * are silently dropped by the ?. calls.
     */
    private var listener:CalendarLayoutListener?=null

    init {
        inflate(context, R.layout.b,this)
        viewBinding= NmCalendarLayoutBinding.bind(this)
        if (!isInEditMode) {
            // Posted because width is still 0 while the constructor runs; after the first layout,
            // setting translationX to the width parks the panel just past the right edge, ready
            // for animateShow to slide it in.
            Handler(Looper.getMainLooper()).post {
                moveOffscreen();
            }
            viewBinding.leftArrow.setOnClickListener { view -> onPreviousClick(view) }
            viewBinding.rightArrow.setOnClickListener { view -> onNextClick(view) }
            refreshDays(true)
            viewBinding.calendarView.calendarListener = CalendarViewListener()
            // Kept invisible, not gone, until a day is chosen, so the button area keeps its space.
            viewBinding.confirmButton.visibility = View.INVISIBLE
            viewBinding.confirmButton.setOnClickListener { view -> onConfirmClick(view) }
            viewBinding.cancelButton.setOnClickListener { view -> onCancelClick(view) }
            viewBinding.trophyImage.setOnTrophyImageListener( TrophyListener())
            viewBinding.closeIcon.setOnClickListener{view->onRankingClick(context,view)}
        }
    }
    /**
     * Places the panel exactly one view width to the right, which is where animateHide also leaves
     * it.
     */
    private fun moveOffscreen() {
        translationX=width.toFloat()
    }
    private fun onPreviousClick(view: View) {
        mSoundPoolPlayer.playSound(R.raw.a)
        viewBinding.calendarView.previousMonth()
        // The previous arrow refreshes without animating the trophy, while the next arrow passes
        // true.
        refreshDays()
    }
    private fun onNextClick(view: View) {
        mSoundPoolPlayer.playSound(R.raw.a)
        viewBinding.calendarView.nextMonth()
        refreshDays(true)
    }
    /**
     * Does nothing when no day cell is selected; otherwise it asks the host to start the game for
     * that day's date string.
     */
    private fun onConfirmClick(view: View) {
        mSoundPoolPlayer.playSound(R.raw.a)
        viewBinding.calendarView.chooseCanvasInfo?.let {
            listener?.onStartGame(it.day.getDateString())
        }
    }
    private fun onCancelClick(view: View) {
        mSoundPoolPlayer.playSound(R.raw.a)
        // The saved record for the chosen date is deleted before the game is started, so that day
        // is played again without its stored archive.
        viewBinding.calendarView.chooseCanvasInfo?.let {
            paperConfig.delete(it.day.getDateString())
            listener?.onStartGame(it.day.getDateString())
        }
    }

    private fun onRankingClick(context: Context, view: View) {
        val rankingDialog = RankingDialog(context)
        rankingDialog.showRanking("calendar")
    }

    /**
     * Receives CalendarView events and maps them onto this layout's header, arrows and day-state
     * buttons.
     */
    inner class CalendarViewListener : CalendarView.CalendarListener {
        override fun onPreviousMonth() {
            // Requests from the calendar to go back a month are forwarded to the host as a back
            // press instead of changing the month here.
            listener?.onBackPressed()
        }
        override fun onNextMonth() {
        }
        override fun onCalendarChanged(
            year: Int,
            month: Int,
            canNext: Boolean,
            canPre: Boolean
        ) {
            // The month is zero-padded to two digits, so month 3 appears as "03" after the year.
            viewBinding.yearText.text=String.format(Locale.getDefault(),"%d-%02d",year,month)
            viewBinding.rightArrow.isEnabled= canNext
            // A disabled arrow is shown at half opacity, and isEnabled also gates the trophy
            // swipes below.
            viewBinding.rightArrow.alpha= if(canNext) 1.0F else 0.5F
            viewBinding.leftArrow.alpha= if(canPre) 1.0F else 0.5F
            viewBinding.leftArrow.isEnabled= canPre
        }
        override fun onClick(canvasInfo: CalendarView.DayCell) {
            mSoundPoolPlayer.playSound(R.raw.a)
            updateDayState(canvasInfo)
        }
    }
    /**
     * Turns horizontal swipes on the trophy into arrow presses: a right swipe goes to the previous
     * month and a left swipe to the next. callOnClick reuses the arrow handlers, so the sound and
     * refresh happen as for a tap, and the isEnabled checks keep swipes inside the range the
     * calendar allows.
     */
    inner class TrophyListener : TrophyImageView.OnTrophyImageListener{
        override fun onSwipeRight() {
            if(viewBinding.leftArrow.isEnabled){
                viewBinding.leftArrow.callOnClick()
            }
        }

        override fun onSwipeLeft() {
            if(viewBinding.rightArrow.isEnabled){
                viewBinding.rightArrow.callOnClick()
            }
        }

    }

    /**
     * The trophy is turned on only when every day of the shown month is complete, and it is
     * labelled with the same year-month text as the header.
     */
    private fun updateTrophy(canvasInfo: CalendarView.DayCell, isComplete:Boolean,animate:Boolean){
        viewBinding.trophyImage.showTrophy(if(isComplete)TrophyImageView.TYPE_ON else TrophyImageView.TYPE_OFF,String.format(Locale.getDefault(),"%d-%02d",canvasInfo.day.getYear(),canvasInfo.day.getMonth()),animate)
    }

    /**
     * Chooses one of three button states for a day. A completed day hides both buttons and shows
     * its score in row2. A day with a score but not complete shows the cancel button for
     * restarting, plus a confirm button with R.string.m unless the day is marked as failed. A day
     * without a score shows only the confirm button with R.string.o. The third branch depends on
     * the VISIBLE set on the first line.
     */
    private fun updateDayState(canvasInfo: CalendarView.DayCell){
        viewBinding.confirmButton.visibility= VISIBLE
        if(canvasInfo.complete){
            viewBinding.confirmButton.setText(R.string.k)
            viewBinding.confirmButton.visibility= GONE
            viewBinding.row2.visibility= VISIBLE
            viewBinding.cancelButton.visibility= GONE
            viewBinding.monthText.text = canvasInfo.score.toString()
            viewBinding.monthText.setTextColor(ColorUtil.getTextColor())

        }else if(canvasInfo.hasScore){
            if(canvasInfo.fail){
                viewBinding.confirmButton.visibility= GONE
            }else{
                viewBinding.confirmButton.visibility= VISIBLE
                viewBinding.confirmButton.setText(R.string.m)
            }
            viewBinding.row2.visibility= GONE
            viewBinding.cancelButton.visibility= VISIBLE
        }else{
            viewBinding.row2.visibility= GONE
            viewBinding.confirmButton.setText(R.string.o)
            viewBinding.cancelButton.visibility= GONE
        }
    }

    /**
     * Works from measured sizes, so it runs only through the post in show. Content height is the
     * smaller of 32% of this view's height and 220dp (×1.28 on large screens) plus the status bar;
     * for example a 2000px-tall view gives 640, while 220dp at density 3 is 660 plus a 72px status
     * bar, 732, so 640 is used.
     */
    private fun adjustLayout(){
        val layoutParams=viewBinding.contentLayout.layoutParams as ViewGroup.MarginLayoutParams
        val maxHeight = (height.toFloat() * 0.32).toInt();
        val maxTotalHeight=AppTools.dpToPx(220f*(if(AppTools.isLargeScreen()) 1.28f else 1.0f)).toInt() + AppTools.getStatusBarHeight()
        layoutParams.height=Math.min(maxHeight,maxTotalHeight)
        viewBinding.contentLayout.layoutParams=layoutParams

        val scrollParams=viewBinding.scrollView.layoutParams
        // The scroll area is never taller than the calendar itself and is capped at 43% of this
        // view's height.
        scrollParams.height=Math.min(viewBinding.calendarView.height,(height.toFloat() * 0.43f).toInt())
        viewBinding.scrollView.layoutParams=scrollParams

        if (AppTools.isLargeScreen()){
            val viewParams = viewBinding.row1.layoutParams
            viewParams.width=(AppTools.getScreenWidth()*0.8f).roundToInt()
            viewBinding.row1.layoutParams=viewParams
        }
        // The tip dialog appears on each show for which GameSettings still allows it.
        if(GameSettings.canShowCalendarTip()){
            CalendarTipDialog(context).show()
        }
    }

    /**
     * Reapplies the current ColorUtil theme colors to the divider, calendar, arrows, texts and
     * week header, and picks the row2 background drawable by night mode.
     */
    override fun release() {
        viewBinding.dividerView.setBackgroundColor(ColorUtil.getBackgroundColor())
        viewBinding.calendarView.refreshColors()
        val textColor = ColorUtil.getTextColor()
        tint(viewBinding.rightArrow,textColor)
        tint(viewBinding.leftArrow,textColor)
        viewBinding.yearText.setTextColor(ColorUtil.getTextColor())
        viewBinding.dayText.setTextColor(ColorUtil.getTextColor())
        viewBinding.llWeek.setBackgroundColor(ColorUtil.getBackgroundColor())
        ColorUtil.setTextColorRecursive(viewBinding.llWeek,ColorUtil.getTextColor())
        viewBinding.monthText.setTextColor(ColorUtil.getTextColor())
        viewBinding.row2.setBackgroundResource(
        if(ColorUtil.isNightMode) R.drawable.s else R.drawable.r)
    }

    fun animateShow(){
        show()
        // Pending animations are cancelled and their listeners cleared first, so a hide still
        // running cannot call its end listener after the show has begun.
        animate().also {
            it.setListener(null);
            it.cancel();
        }
        viewBinding.bonusContainer.animate().also {
            it.setListener(null);
            it.cancel();
        }
        viewBinding.dividerView.animate().also {
            it.setListener(null);
            it.cancel();
        }
        viewBinding.contentLayout.animate().alpha(1f).start()
        // Slides the panel from its off-screen translation to 0 over 380ms; the divider fades in
        // only after this slide ends.
        animate().setDuration(380)
            .translationX(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.dividerView.animate().alpha(1f).setListener(object :SimpleAnimatorListener{
                        override fun onAnimationStart(animation: Animator?) {
                        }
                        override fun onAnimationEnd(animation: Animator?) {
                        }
                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }
                    }).setDuration(380).start()
                }
                override fun onAnimationCancel(animation: Animator?) {
                }
                override fun onAnimationRepeat(animation: Animator?) {
                }
            }).start()
        // The bonus container follows with a 120ms delay, so it moves slightly after the panel.
        viewBinding.bonusContainer.animate().setStartDelay(120)
            .translationX(0f).setInterpolator(DecelerateInterpolator(2f)).start()
        // Set to 0 here because the divider's fade-in starts only in the end callback of the slide
        // above.
        viewBinding.dividerView.alpha=0f
    }

    fun animateHide(){
        animate().also {
            it.setListener(null);
            it.cancel();
        }
        viewBinding.bonusContainer.animate().also {
            it.setListener(null);
            it.cancel();
        }
        viewBinding.dividerView.animate().also {
            it.setListener(null);
            it.cancel();
        }
        // Fades the content out while the panel slides right by its own width; nothing here
        // changes visibility, so the panel stays attached off-screen.
        viewBinding.contentLayout.animate().alpha(0f).start()
        // Resets translation to 0 so the slide-out always starts from the on-screen position, even
        // if a show animation had not finished.
        translationX=0f
        animate().setDuration(380)
            .translationX(width.toFloat()).setStartDelay(0).setEndListener {
            }.start()
        // The bonus container moves 300dp to the right, converted to pixels.
        viewBinding.bonusContainer.animate().translationX(AppTools.dpToPx(300f)).setEndListener {
        }
    }

    /**
     * Also stops the trophy spin, which keeps running otherwise.
     */
    override fun hide() {
        visibility =View.GONE
        viewBinding.trophyImage.stopSpin()
    }
    fun setOnCalendarListener(listener:CalendarLayoutListener){
        this.listener=listener
    }
    override fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        this.mSoundPoolPlayer=soundPoolPlayer
    }

    /**
     * Refreshes the month with trophy animation, then posts adjustLayout so it measures the panel
     * after the visibility change has been laid out.
     */
    override fun show() {
        visibility=View.VISIBLE
        refreshDays(true)
        mainHandler.post {
            adjustLayout()
        }
    }

     /**
      * Counts the shown month's days and the days whose stored record is complete; with 30 days
      * and 12 complete the counter reads "12/30" and the month is not complete. A month with no
      * days gives 0 of 0, which counts as complete. Days without a record add to the total only,
      * and every record found is passed to CalendarView whether complete or not.
      */
     fun refreshDays(animate:Boolean=false) {
        val calendarInfo = viewBinding.calendarView.calendarInfo;
        var total: Int = 0;
        var completeCount:Int=0
        val archiveInfos= ArrayList<GameArchiveInfo>()
        calendarInfo.getDays().forEach {
            total++;
            // Checks for the key first so days with no saved game are skipped without a read, and
            // a null read is skipped too.
            if(paperConfig.contains(it.getDateString())){
                val value = paperConfig.read<GameArchiveInfo>(it.getDateString())
                value?.let {v->
                    if(v.isComplete){
                        completeCount++;
                    }
                    archiveInfos.add(v)
                }
            }
        }
        val isComplete=total==completeCount
        viewBinding.dayText.text=String.format(Locale.getDefault(),"%d/%d",completeCount,total)
        // The background animation is configured and shown only when the whole month is complete,
        // and otherwise hidden.
        if(isComplete){
            viewBinding.rightBgAnim.visibility= VISIBLE
            viewBinding.rightBgAnim.setRightNum(12)
            viewBinding.rightBgAnim.setCenterYWeight(0.5f)
            viewBinding.rightBgAnim.setItemHeightWeight(0.8f)
            viewBinding.rightBgAnim.setItemWidthWeight(0.15f)
        }else{
            viewBinding.rightBgAnim.visibility= INVISIBLE
        }
        viewBinding.calendarView.updateArchives(archiveInfos)
        // Button state and trophy are updated only when a day cell is selected; the trophy update
        // is posted so it runs after CalendarView has taken the new archives.
        viewBinding.calendarView.chooseCanvasInfo?.let {
            updateDayState(it)
            mainHandler.post {
                updateTrophy(it,isComplete,animate)
            }
        }
    }
    /**
     * Moves the trophy and row1 300px up while fading them over 280ms, and the bonus container
     * down by 30% of this view's height after 80ms; hide is called when the trophy animation ends.
     */
    fun animateOut() {
        viewBinding.trophyImage.animate().translationY(-300f).alpha(0f).setInterpolator(
            DecelerateInterpolator(2f)).setListener(object : SimpleAnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }
            override fun onAnimationEnd(animation: Animator?) {
                hide()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }
            override fun onAnimationRepeat(animation: Animator?) {

            }
        }).setDuration(280).start()
        viewBinding.row1.animate().translationY(-300f)
            .alpha(0f).setInterpolator(DecelerateInterpolator(2f)).setDuration(280).start()
        viewBinding.dividerView.animate().alpha(0f).start()
        viewBinding.bonusContainer.animate().translationY(height * 0.3f).setStartDelay(80).alpha(0f).setDuration(280).setInterpolator(
            DecelerateInterpolator(2f)).start()
    }
    /**
     * Shows the panel again and animates the views moved by animateOut back to their resting
     * translation and full opacity, with the same durations and delay.
     */
    fun animateIn() {
        show()
        viewBinding.trophyImage.animate().translationY(0f).alpha(1f).setInterpolator(
            DecelerateInterpolator(2f)).setListener(object : SimpleAnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }
            override fun onAnimationEnd(animation: Animator?) {
            }
            override fun onAnimationCancel(animation: Animator?) {
            }
            override fun onAnimationRepeat(animation: Animator?) {
            }
        }).setDuration(280).start()
        viewBinding.row1.animate().translationY(0f)
            .alpha(1f).setInterpolator(DecelerateInterpolator(2f)).setDuration(280).start()
        viewBinding.dividerView.animate().alpha(1f).start()
        viewBinding.bonusContainer.animate().translationY(0f).setStartDelay(80).alpha(1f).setDuration(280).setInterpolator(
            DecelerateInterpolator(2f)).start()
    }

}
