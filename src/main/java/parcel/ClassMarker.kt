/*
 * Annotation for classes, internal to the module and kept in binaries.
 */
package parcel

@Retention(value = AnnotationRetention.BINARY)
@Target(allowedTargets = [AnnotationTarget.CLASS])
internal annotation class ClassMarker
