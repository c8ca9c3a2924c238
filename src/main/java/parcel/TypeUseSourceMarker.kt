/*
 * Type-use annotation, internal to the module and visible only in source.
 */
package parcel

@Retention(value = AnnotationRetention.SOURCE)
@Target(allowedTargets = [AnnotationTarget.TYPE])
internal annotation class TypeUseSourceMarker
