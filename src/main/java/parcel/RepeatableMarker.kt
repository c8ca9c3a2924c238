/*
 * Repeatable, source-only annotation for classes and properties, internal to the module.
 */
package parcel

@Retention(value = AnnotationRetention.SOURCE)
@Target(allowedTargets = [AnnotationTarget.CLASS, AnnotationTarget.PROPERTY])
@Repeatable
internal annotation class RepeatableMarker
