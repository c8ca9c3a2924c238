/*
 * Checks the Byte and Short bitwise extensions on fixed values: 0x0F with 0x3C gives 0x0C, 0x3F
 * and 0x33 for and, or and xor, and inversion flips every bit.
 */
package mivenia

import org.junit.Assert.assertEquals
import org.junit.Test

class BitwiseKtTest {
    @Test
    fun combinesBytesAndShorts() {
        val a: Byte = 0x0F
        val b: Byte = 0x3C
        assertEquals(0x0C.toByte(), a.andByte(b))
        assertEquals(0x3F.toByte(), a.orByte(b))
        assertEquals(0x33.toByte(), a.xorByte(b))
        assertEquals(0xF0.toByte(), a.invByte())
        assertEquals(0x00FF.toShort(), 0x0FFF.toShort().andShort(0x00FF.toShort()))
        assertEquals(0xF000.toShort(), 0x0FFF.toShort().invShort())
    }
}
