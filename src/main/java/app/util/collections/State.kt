package app.util.collections

/** The states of a [BufferedIterator]. */
internal enum class State {
    Ready,
    NotReady,
    Done,
    Failed
}
