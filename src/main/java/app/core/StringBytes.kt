/*
 * Packs every character of every string, in order, into one byte array.
 */
package app.core

object StringBytes {
    fun toBytes(strings: Array<String>): ByteArray {
        var n = 0
        for (s in strings) n += s.length
        val out = ByteArray(n)
        var i = 0
        for (s in strings) {
            val len = s.length
            var k = 0
            while (k < len) {
                // Keeps only each char's low 8 bits, so code points above 255 are truncated.
                out[i++] = s[k++].code.toByte()
            }
        }
        return out
    }
}
