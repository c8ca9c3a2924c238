/*
 * Singleton callback whose invoke returns immediately without any effect.
 */
package com.app.brain.num.match.canvas

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
