/*
 * Builds java.util.concurrent CancellationExceptions with the cause attached through initCause;
 * without a message, the cause's toString is used.
 */
package app.coroutines

import java.util.concurrent.CancellationException

fun createCancellationException(message: String?, cause: Throwable?) : CancellationException =
    CancellationException(message).also { it.initCause(cause) }

fun createCancellationException(cause: Throwable?): CancellationException =
    CancellationException(cause?.toString()).also { it.initCause(cause) }
