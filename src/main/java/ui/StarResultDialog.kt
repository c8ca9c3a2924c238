/*
 * Shows a full-screen, non-cancelable result dialog for a level, with three star images, a title
 * and a step-count label. The star count decides the title, whether the secondary button is shown
 * and how many stars get the filled image. Callers attach button handlers through the chained
 * setters. show() resets the stars to invisible and zero scale, then starts their pop-in
 * animations just before the dialog appears.
 */
package ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.calrevex.pop.R
import java.util.Locale

class StarResultDialog(context: Context, private val stars: Int,private val step:Int) : Dialog(context,com.app.game.R.style.a) {
    /**
     * These views are looked up lazily, so none of them may be touched before setContentView in
     * init has run.
     */
    val primaryButton: View by lazy { findViewById<View>(R.id.e) }
    val secondaryButton: View by lazy { findViewById<View>(R.id.f) }
    val leftStar:ImageView by lazy { findViewById<ImageView>(R.id.i) }
    val middleStar:ImageView by lazy { findViewById<ImageView>(R.id.j) }
    val rightStar:ImageView by lazy { findViewById<ImageView>(R.id.k) }
    val titleText:TextView by lazy { findViewById<TextView>(R.id.y) }

    /**
     * Both actions default to no-op, so a click does nothing until a setter replaces them; the
     * buttons never dismiss the dialog on their own.
     */
    private var primaryAction: () -> Unit = {}
    private var secondaryAction: () -> Unit = {}

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.a, null))
        setCancelable(false)
        // Only exactly three stars hides the secondary button; any other count, including values
        // outside 0..3, keeps it visible.
        if(stars==3){
            secondaryButton.visibility = View.GONE
            titleText.text = "完美通关"
        }else{
            titleText.text = "就差一点点了"
            secondaryButton.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.w).apply {
            // For example, a step of 5 ends the label in x5, with the number formatted for the
            // default locale.
            text = String.format(Locale.getDefault(), "增加步数x%d", step)
        }
        primaryButton.setOnClickListener {
            onPrimaryClick(it)
        }
        secondaryButton.setOnClickListener {
            onSecondaryClick(it)
        }
        window!!.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }.let {
            window!!.attributes = it
        }
    }

    private fun onPrimaryClick(view: View) {
        primaryAction()

    }

    private fun onSecondaryClick(view: View) {
        secondaryAction()
    }

    /**
     * Returns this, so the setters can be chained before show().
     */
    fun setPrimaryAction(action: () -> Unit): StarResultDialog {
        primaryAction = action
        return this
    }

    fun setSecondaryAction(action: () -> Unit): StarResultDialog {
        secondaryAction = action
        return this
    }

    override fun show() {
        //进入动画
        leftStar.alpha = 0f
        middleStar.alpha = 0f
        rightStar.alpha = 0f
        leftStar.scaleX = 0f
        middleStar.scaleX = 0f
        rightStar.scaleX = 0f
        leftStar.scaleY = 0f
        middleStar.scaleY = 0f
        rightStar.scaleY = 0f
        // A count outside 0..3 matches no branch and leaves whatever images the layout set.
        when(stars){
            0 -> {
                leftStar.setImageResource(R.drawable.v)
                middleStar.setImageResource(R.drawable.v)
                rightStar.setImageResource(R.drawable.v)
            }
            1 -> {
                leftStar.setImageResource(R.drawable.w)
                middleStar.setImageResource(R.drawable.v)
                rightStar.setImageResource(R.drawable.v)
            }
            2 -> {
                leftStar.setImageResource(R.drawable.w)
                middleStar.setImageResource(R.drawable.w)
                rightStar.setImageResource(R.drawable.v)
            }
            3 -> {
                leftStar.setImageResource(R.drawable.w)
                middleStar.setImageResource(R.drawable.w)
                rightStar.setImageResource(R.drawable.w)
            }
        }
        // All three animations start together and run 380 ms with an overshoot; the middle star
        // settles at 1.5 times its size, larger than the other two.
        leftStar.animate()
            .setDuration(380)
            .alpha(1f)
            .scaleY(1f)
            .scaleX(1f)
            .setInterpolator(OvershootInterpolator())
        middleStar.animate()
            .setDuration(380)
            .alpha(1f)
            .scaleY(1.5f)
            .scaleX(1.5f)
            .setInterpolator(OvershootInterpolator())
        rightStar.animate()
            .setDuration(380)
            .alpha(1f)
            .scaleY(1f)
            .scaleX(1f)
            .setInterpolator(OvershootInterpolator())
        super.show()
    }

}
