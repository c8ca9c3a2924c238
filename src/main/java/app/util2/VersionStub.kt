/*
 * Declares an empty top-level function, marked as available from Kotlin 1.6, in a JVM class named
 * VersionStub.
 */
@file:JvmName("VersionStub")

package app.util2

@SinceKotlin("1.6")
fun noOp() {}
