package app.lang

/**
 * Marks an API on its way out, with why.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DeprecatedNote(val message: String)
