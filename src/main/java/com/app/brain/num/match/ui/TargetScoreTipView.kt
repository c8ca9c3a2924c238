/*
 * Layout that inflates its own content and, on request, shows a one-off score message with an
 * appear-then-float-away animation. showScore chooses the message and returns whether anything was
 * shown.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.app.brain.num.match.R
import app.imagezoom.GameSettings
import app.imagezoom.setEndListener

/**
 * 分数达到目标分数时的提示
 *
 */
class TargetScoreTipView @JvmOverloads constructor(
    context: Context,rootAttrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayoutCompat(context, rootAttrs, defStyle) {

    /**
     * The lazy lookup delays findViewById until first use, which comes after the init block has
     * inflated the layout.
     */
    private val textViewHolder = lazy {
        findViewById<TextView>(R.id.M1)
    }

    private val tvText by textViewHolder


    init {
        View.inflate(context, R.layout.C, this)
    }

    fun showScore(score: Int): Boolean {
        val playNum = GameSettings.mainPlayNum
        if (playNum + GameSettings.calendarPlayNum == 0) {
            return false
        }
        // Branches are checked from top to bottom until one equals score. The first match picks
        // the message, and the calls after it are not made.
        when (score) {
            GameSettings.getUserHighestScore() -> {
                tvText.text = context.getString(R.string.a0)
            }
            GameSettings.getOrInitHighestScoreF(score) -> {
                tvText.text = context.getString(R.string.b0)
            }
            GameSettings.getOrInitHighestScoreG(score) -> {
                tvText.text = context.getString(R.string.d0)
            }
            GameSettings.getOrInitHighestScoreC(score) -> {
                tvText.text = context.getString(R.string.c0)
            }
            else -> return false
        }

        visibility = VISIBLE
        alpha = 0f
        translationY = 0f
        scaleX = 0.7f
        // Fades in while widening from 70% to full width over 380 ms. After an 800 ms pause it
        // slides up by its own height and fades out over 800 ms, then becomes INVISIBLE, which
        // keeps its layout space.
        animate().alpha(1f).setDuration(380).setStartDelay(0).scaleX(1f)
            .setEndListener {
                animate().translationYBy(-height.toFloat())
                    .alpha(0f)
                    .setStartDelay(800L)
                    .setDuration(800L)
                    .setEndListener {
                        visibility = INVISIBLE
                    }
            }
        return true

    }
}
