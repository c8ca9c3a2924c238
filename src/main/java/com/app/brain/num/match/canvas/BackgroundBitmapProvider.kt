/*
 * Decodes a bitmap from a drawable resource through the game view's resources, with a fresh decode
 * on every invocation.
 */
package com.app.brain.num.match.canvas

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.app.brain.num.match.R

internal class BackgroundBitmapProvider(
    private val view: GameView,
) : () -> Bitmap {
    override fun invoke(): Bitmap =
        BitmapFactory.decodeResource(view.resources, R.drawable.N)
}
