/*
 * A FrameLayout subclass with no behaviour of its own; its three constructors pass straight
 * through to FrameLayout for creation from code or XML.
 */
package ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FrameContainer : FrameLayout {
    constructor(context: Context) : super(context, null) {}
    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs, 0
    ) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
    }
}
