/*
 * Holds mutable text; getEscapedText returns it with every lowercase x replaced by an underscore.
 */
package app.model

class TextHolder {
    var text = ""
    
    fun getEscapedText(): String {
        return text.replace("x", "_")
    }
}
