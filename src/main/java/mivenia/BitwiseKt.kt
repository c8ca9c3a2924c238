/*
 * Bitwise AND, OR, XOR and inversion for Byte and Short. Each operation widens to Int, applies the
 * Int operator, then truncates back. Sign extension only affects bits that the truncation
 * discards, so the results match 8- or 16-bit logic. The file-level suppression allows the
 * internal `InlineOnly` annotation to be used here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package mivenia

/**
 * Example: `(-1).toByte().andByte(0x0F)` gives `0xFF and 0x0F = 15`.
 */
@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Byte.andByte(other: Byte): Byte = (this.toInt() and other.toInt()).toByte()

@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Short.andShort(other: Short): Short = (this.toInt() and other.toInt()).toShort()

/**
 * Example: byte `0x0F` becomes Int 15, inverts to -16, then truncates to byte `0xF0`.
 */
@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Byte.invByte(): Byte = this.toInt().inv().toByte()

@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Short.invShort(): Short = this.toInt().inv().toShort()

@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Byte.orByte(other: Byte): Byte = (this.toInt() or other.toInt()).toByte()

@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Short.orShort(other: Short): Short = (this.toInt() or other.toInt()).toShort()

@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Byte.xorByte(other: Byte): Byte = (this.toInt() xor other.toInt()).toByte()

@SinceKotlin("1.1") 
@kotlin.internal.InlineOnly
public inline fun Short.xorShort(other: Short): Short = (this.toInt() xor other.toInt()).toShort()
