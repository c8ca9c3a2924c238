package app.dialog3

interface ResultCallback<T> {
    /**
     * Receives a result of type T; the realname check uses it with Boolean.
     */
    fun onCallback(isSuccess: T)
}
