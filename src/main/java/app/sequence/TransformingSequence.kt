/*
 * Lazy sequence that passes each element, together with its zero-based position, to the
 * transformer, like mapIndexed.
 */
package app.sequence

class TransformingSequence<T,R> constructor(private val sequence: Sequence<T>, private val transformer: (Int, T) -> R):Sequence<R>{
    override fun iterator(): Iterator<R> {
        return object : Iterator<R>{
            /**
             * The counter belongs to each iterator, so every new iteration restarts at 0.
             */
            var op = 0
            val i = sequence.iterator()
            override fun hasNext(): Boolean {
                return i.hasNext()
            }

            override fun next(): R {
                // After Int.MAX_VALUE elements the counter wraps negative, and next() throws
                // instead of passing a negative index.
                val index = op++
                if (index < 0) throw ArithmeticException("Index overflow")

                return transformer(index,i.next())
            }

        }
    }
}
