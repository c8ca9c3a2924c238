/*
 * Marker annotation for experimental classes, functions and constructors, kept in compiled
 * classes.
 */
package app.http

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
@MustBeDocumented
public annotation class ExperimentalApi
