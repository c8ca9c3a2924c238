package com.cyvanix.framework.ui

import android.content.Context
import android.widget.LinearLayout

/**
 * The title bar handed to TJActivity and TJFragmentV4 to set up.
 */
class BaseTitleBar(context: Context) : LinearLayout(context)
