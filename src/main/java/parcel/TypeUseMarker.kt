/*
 * Type-use annotation, internal to the module and kept in compiled binaries.
 */
package parcel

@Retention(value = AnnotationRetention.BINARY)
@Target(allowedTargets = [AnnotationTarget.TYPE])
internal annotation class TypeUseMarker
