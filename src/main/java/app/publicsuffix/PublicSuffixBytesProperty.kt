/*
 * Exposes the private publicSuffixListBytes field of PublicSuffixDatabase as a Kotlin mutable
 * property reference, so the list bytes can be read or replaced. Both get and set look up the
 * field by reflection and make it accessible on every call. set casts its value to ByteArray and
 * throws ClassCastException for anything else.
 */
package app.publicsuffix

import java.lang.reflect.Field
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import okhttp3.internal.publicsuffix.PublicSuffixDatabase

class PublicSuffixBytesProperty(database: PublicSuffixDatabase) : MutablePropertyReference0(database) {
    override fun get(): Any? {
        return listBytesField().get(receiver)
    }

    override fun set(value: Any?) {
        listBytesField().set(receiver, value as ByteArray)
    }

    override val name: String
        get() = "publicSuffixListBytes"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(PublicSuffixDatabase::class.java)
    }

    override fun getSignature(): String {
        return "getPublicSuffixListBytes()[B"
    }

    // The database keeps the list bytes in a private field.
    private fun listBytesField(): Field {
        return PublicSuffixDatabase::class.java.getDeclaredField("publicSuffixListBytes").apply {
            isAccessible = true
        }
    }
}
