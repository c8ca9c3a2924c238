package com.cyvanix.framework.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewPropertyAnimator
import com.cyvanix.framework.listener.TJAnimatorListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Runs [block] when the animation ends; returns the animator. */
fun ViewPropertyAnimator.animOnEnd(block: () -> Unit): ViewPropertyAnimator = setListener(object : TJAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) = block()
})

@JvmName("animOnEndOf")
fun animOnEnd(animator: ViewPropertyAnimator, block: () -> Unit) = animator.animOnEnd(block)

/** Drops the listener left by [animOnEnd]. */
fun ViewPropertyAnimator.cleanAnimListener(): ViewPropertyAnimator = setListener(null)

fun ValueAnimator.onEnd(block: () -> Unit): ValueAnimator {
    addListener(object : TJAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) = block()
    })
    return this
}

/** The whole bitmap's bounds. */
fun Rect.set(bitmap: Bitmap) = set(0, 0, bitmap.width, bitmap.height)

inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)
