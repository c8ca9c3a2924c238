/*
 * Source-only annotation for properties, internal to the module and dropped at compile time.
 */
package parcel

@Retention(value = AnnotationRetention.SOURCE)
@Target(allowedTargets = [AnnotationTarget.PROPERTY])
internal annotation class SourceMarker
