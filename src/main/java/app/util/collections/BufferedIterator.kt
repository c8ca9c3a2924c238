/*
 * Lazy iterator whose subclasses implement computeNext, calling setNext with a value or done at
 * the end. hasNext runs computeNext only when nothing is buffered. next hands out the buffered
 * value and resets to NotReady.
 */
package app.util.collections

internal abstract class BufferedIterator<T> : Iterator<T> {
    private var state = State.NotReady
    private var nextValue: T? = null

    protected abstract fun computeNext()

    protected fun done() {
        state = State.Done
    }

    protected fun setNext(value: T) {
        nextValue = value
        state = State.Ready
    }

    private fun tryToCompute(): Boolean {
        // Failed is preset so that a computeNext that calls neither setNext nor done, or that
        // throws, leaves Failed behind; the next hasNext then fails its require.
        state = State.Failed
        computeNext()
        return state == State.Ready
    }

    override fun hasNext(): Boolean {
        require(state != State.Failed)
        return when (state) {
            State.Done -> false
            State.Ready -> true
            else -> tryToCompute()
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        state = State.NotReady
        @Suppress("UNCHECKED_CAST")
        return nextValue as T
    }
}
