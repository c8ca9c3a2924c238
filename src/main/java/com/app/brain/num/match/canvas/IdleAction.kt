/*
 * Stateless singleton callback that has no effect when invoked by any caller.
 */
package com.app.brain.num.match.canvas

internal object IdleAction : () -> Unit {
    override fun invoke() = Unit
}
