/*
 * Shows up to seven HP icons that reflect LandHpManager's maximum and current hp. It animates an
 * icon whenever a point is added, restored or lost, and writes the new count back to
 * LandHpManager.hp. nowHp is a local copy of that count: resetHp and fillHp reload it, while
 * addHp, restoreHp and loseHp change it first and then store it. The timer task repeatedly replays
 * animateIcons on the UI thread, and focus changes drive that timer only once resetHp has set
 * started. Taps on the two end icons reach the OnHpClickListener only while maxHp is below seven.
 */
package com.dravorio.island.together.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandHpProgressLayoutBinding
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.animOnEnd
import com.cyvanix.framework.utils.cleanAnimListener
import app.gesture.LandHpManager
import app.gesture.LandSettings

class HpProgressView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): LinearLayoutCompat(context, attrs, defStyleAttr) {
    private val binding by lazy { LandHpProgressLayoutBinding.bind(this) }
    /**
     * Equals the icon count in ivHpList; the end icons react only while LandHpManager.maxHp is
     * below it.
     */
    private val maxHp = 7
    var started = false
    /**
     * Index i holds the icon for hp point i+1; hpImage1 and hpImage9 are left out because they act
     * as the tap targets.
     */
    private val ivHpList by lazy {
        arrayListOf(
            binding.hpImage2, binding.hpImage3, binding.hpImage4,
            binding.hpImage5, binding.hpImage6, binding.hpImage7,
            binding.hpImage8
        )
    }
    private val timerTask = HpTimerTask()
    private var nowHp = LandHpManager.hp
    init {
        // Must run before anything touches binding, since the lazy bind looks up the children this
        // inflate adds.
        inflate(context, R.layout.s,this)
        binding.hpImage1.setOnClickListener {
            onRecoverClick(it)
        }
        binding.hpImage9.setOnClickListener {
            onAddClick(it)
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    fun resetHp(delay: Int) {
        started = true
        val hp = LandHpManager.maxHp
        nowHp = LandHpManager.hp
        // Hides icons at or past maxHp, so maxHp 5 shows indices 0–4 and hides 5–6; shown icons
        // get the drawable animateHpIcon uses for an empty point.
        for (i in ivHpList.size-1 downTo 0) {
            val ivHp = ivHpList[i]
            if (i >= hp) {
                ivHp.visibility = GONE
            }else{
                ivHp.visibility = VISIBLE
                ivHp.setImageResource(cn.weltalia.app.no.war.R.drawable.m0)
            }
        }
        timerTask.startTimer(580,10000)
        if (LandSettings.isHpTutorials){
            binding.hpImage1.setImageResource(cn.weltalia.app.no.war.R.drawable.l0)
            binding.hpTextView.visibility = VISIBLE
        }else{
            binding.hpImage1.setImageResource(cn.weltalia.app.no.war.R.drawable.i0)
            binding.hpTextView.visibility = INVISIBLE
        }
        // The add icon only appears while maxHp is below seven.
        if (hp < maxHp){
            binding.hpImage9.visibility = VISIBLE
        }else{
            binding.hpImage9.visibility = INVISIBLE
        }
    }

    /**
     * With nowHp 3 it becomes 4, and index 3 is animated as full.
     */
    fun addHp(){
        nowHp++
        val hpIcon = ivHpList[nowHp-1]
        animateHpIcon(hpIcon, true)
        LandHpManager.hp = nowHp
    }

    /**
     * Below maxHp, the newly gained icon fills and the last icon empties; with maxHp 5 and nowHp
     * going 2 to 3, index 2 fills and index 4 empties.
     */
    fun restoreHp(){
        nowHp++
        val hp = LandHpManager.maxHp
        if (nowHp < hp){
            val hpIcon1 = ivHpList[nowHp-1]
            animateHpIcon(hpIcon1,true)
            val hpIcon2 = ivHpList[hp-1]
            animateHpIcon(hpIcon2,false)
        }else{
            val hpIcon1 = ivHpList[hp-1]
            animateHpIcon(hpIcon1,true)
        }
        LandHpManager.hp = nowHp
        if (hp < maxHp){
            binding.hpImage9.visibility = VISIBLE
        }else{
            binding.hpImage9.visibility = INVISIBLE
        }
    }

    /**
     * Tutorial mode reports success without changing nowHp.
     */
    fun loseHp():Boolean{
        if (LandSettings.isHpTutorials){
            return true
        }
        val success: Boolean
        // With nowHp 3 it becomes 2 and index 2 empties; at zero nothing changes and false is
        // returned.
        if (nowHp >= 1){
           nowHp--
            val ivHp = ivHpList[nowHp]
            animateHpIcon(ivHp,false)
            success = true
            LandHpManager.hp = nowHp
        }else{
            success = false
        }
        return success
    }

    // Shrinks the icon, swaps its image, then pops it back with an overshoot.
    fun animateHpIcon(view: ImageView,full:Boolean){

        val anim = view.animate().apply {
            scaleX(0f)
            scaleY(0f)
            interpolator = LinearInterpolator()
        }
        // The image swap waits for the shrink to end, so the change stays hidden at zero scale.
        anim.animOnEnd {
            view.visibility = VISIBLE
            view.setImageResource(if (full) cn.weltalia.app.no.war.R.drawable.j0 else cn.weltalia.app.no.war.R.drawable.m0)
            view.animate().apply {
                scaleX(1f)
                scaleY(1f)
                interpolator = OvershootInterpolator(2f)
                cleanAnimListener()
            }
        }

    }

    fun animateIcons(){
        val hp = LandHpManager.maxHp
        // Each icon starts 90 ms after the previous one, and the first nowHp icons come back full;
        // with nowHp 2, indices 0 and 1 fill at 0 and 90 ms and index 2 empties at 180 ms.
        for (i in 0 .. hp-1){
            // Keeps the loop within the seven icons even if maxHp is larger.
            if (i < ivHpList.size){
                val ivHp = ivHpList[i]
                postDelayed({
                    animateHpIcon(ivHp,i < nowHp)
                },(i*90).toLong())
            }
        }
    }

    /**
     * Sets hp to the maximum and resets visibility like resetHp, but leaves started and the end
     * icons unchanged.
     */
    fun fillHp() {
        nowHp = LandHpManager.maxHp
        LandHpManager.hp = nowHp
        for (i in ivHpList.size-1 downTo 0) {
            val ivHp = ivHpList[i]
            if (i >= nowHp) {
                ivHp.visibility = GONE
            }else{
                ivHp.visibility = VISIBLE
                ivHp.setImageResource(cn.weltalia.app.no.war.R.drawable.m0)
            }
        }
        timerTask.startTimer(580,10000)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus changes are ignored until resetHp runs; gaining focus restarts the timer only
        // while this view is visible.
        if (started) {
            if (hasWindowFocus){
                if (visibility == VISIBLE){
                    timerTask.startTimer(580,10000)
                }
            }else{
                timerTask.stopTimer()
            }
        }
    }

    fun pauseTimer() {
        timerTask.stopTimer()
    }

    fun setOnHpProgressListener(listener: OnHpClickListener){
        this.listener = listener
    }

    inner class HpTimerTask: BaseTimerTask() {

        override fun run() {
            // post queues the refresh on the view's UI thread.
            post {
                refreshView()
            }
        }

        private fun refreshView() {
            animateIcons()
        }
    }

    /**
     * Stays null until setOnHpProgressListener is called, so earlier taps do nothing.
     */
    private var listener: OnHpClickListener? = null

    private fun onRecoverClick(view: View) {
        val hp = LandHpManager.maxHp
        if (hp < maxHp){
            listener?.onClick()
        }
    }

    private fun onAddClick(view: View) {
        val hp = LandHpManager.maxHp
        if (hp < maxHp){
            listener?.onClick()
        }
    }

    interface OnHpClickListener{

        fun onClick()
    }
}
