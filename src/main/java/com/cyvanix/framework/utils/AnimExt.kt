package com.cyvanix.framework.utils

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewPropertyAnimator
import app.util.addEndListener
import com.app.core.tools.GsonCache
import com.google.gson.Gson

/** Runs [block] when the animation ends; returns the animator. */
fun ViewPropertyAnimator.animOnEnd(block: () -> Unit): ViewPropertyAnimator = addEndListener(block)

@JvmName("animOnEndOf")
fun animOnEnd(animator: ViewPropertyAnimator, block: () -> Unit) = animator.animOnEnd(block)

/** Drops the listener left by [animOnEnd]. */
fun ViewPropertyAnimator.cleanAnimListener(): ViewPropertyAnimator = setListener(null)

fun ValueAnimator.onEnd(block: () -> Unit): ValueAnimator = apply { addEndListener(block) }

/** The whole bitmap's bounds. */
fun Rect.set(bitmap: Bitmap) = set(0, 0, bitmap.width, bitmap.height)

inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, GsonCache.getGenericType<T>())
