/*
 * Singleton no-argument callback that performs no work when invoked.
 */
package com.app.brain.num.match.canvas

internal object PlaceholderAction : () -> Unit {
    override fun invoke() = Unit
}
