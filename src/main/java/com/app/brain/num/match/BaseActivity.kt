package com.app.brain.num.match

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the game's main screen. isOnclickTwoExit tells whether Back must be pressed twice to
 * leave; this screen asks the union SDK's exit dialog instead, so it answers false.
 */
open class BaseActivity : AppCompatActivity() {
    open fun isOnclickTwoExit(): Boolean = false
}
