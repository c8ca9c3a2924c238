/*
 * Singleton callback whose invocation does nothing, for places that require an action.
 */
package com.app.brain.num.match.canvas

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
