package com.cyvanix.framework.utils

import android.graphics.Bitmap

object ImageUtil {
    /** A bitmap that can still be drawn. */
    @JvmStatic
    fun isOk(bitmap: Bitmap?) = bitmap != null && !bitmap.isRecycled
}
