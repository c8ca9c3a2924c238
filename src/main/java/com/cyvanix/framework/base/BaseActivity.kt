package com.cyvanix.framework.base

import android.app.Activity

/**
 * Base activity of the framework.
 */
abstract class BaseActivity : Activity()
