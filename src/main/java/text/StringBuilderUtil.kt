package text

object StringBuilderUtil {
    /** Appends each part in turn; returns the builder. */
    @JvmStatic
    fun append(builder: StringBuilder, vararg parts: Any?): StringBuilder {
        parts.forEach { builder.append(it) }
        return builder
    }
}
