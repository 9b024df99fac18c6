package com.eldetor.app.data.attribution

import java.io.RandomAccessFile

/**
 * Reads the APK's ZIP end-of-central-directory (EOCD) comment — where a channel bakes the
 * pack-time channel/click params (e.g. "?cid=x&clk=y").
 */
object ApkCommentReader {

    /** Read and parse the EOCD comment. Returns (channelId, clickId), both null when there is no comment. */
    fun read(apkPath: String): Pair<String?, String?> {
        val comment = readComment(apkPath) ?: return null to null
        return parse(comment)
    }

    /** Read raw EOCD comment text. Returns null on any failure. */
    private fun readComment(apkPath: String): String? = try {
        RandomAccessFile(apkPath, "r").use { raf ->
            val len = raf.length()
            // EOCD is in the last 22 + up to 65535 comment bytes.
            val scan = minOf((EOCD_MIN + MAX_COMMENT).toLong(), len).toInt()
            val buf = ByteArray(scan)
            raf.seek(len - scan)
            raf.readFully(buf)
            // Start 22 bytes before the end so i+21 stays in the buffer; scanning backwards picks
            // the match nearest the end. A file shorter than 22 bytes skips the loop and yields
            // null.
            var i = buf.size - EOCD_MIN
            while (i >= 0) {
                if (buf[i] == 'P'.code.toByte() && buf[i + 1] == 'K'.code.toByte() &&
                    buf[i + 2] == 5.toByte() && buf[i + 3] == 6.toByte()
                ) {
                    // Comment length is a little-endian 16-bit value at offset 20, e.g. bytes 0x10
                    // 0x00 give 16.
                    val commentLen = (buf[i + 20].toInt() and 0xFF) or ((buf[i + 21].toInt() and 0xFF) shl 8)
                    if (commentLen <= 0) return null
                    val start = i + EOCD_MIN
                    // Rejects a length that would run past the end of the file.
                    if (start + commentLen > buf.size) return null
                    return String(buf, start, commentLen, Charsets.UTF_8)
                }
                i--
            }
            null
        }
    } catch (_: Throwable) { null }

    /** Parse "?cid=..&clk=.." (or "&"-joined with '?' optional). Returns (channelId, clickId). */
    internal fun parse(comment: String): Pair<String?, String?> {
        // With no '?', substringAfter returns the whole comment.
        val q = comment.substringAfter('?', comment)
        var cid: String? = null
        var clk: String? = null
        q.split('&').forEach { pair ->
            val eq = pair.indexOf('=')
            // Skips pairs with an empty key or no '='. A repeated key overwrites the earlier
            // value, and a blank value resets it to null.
            if (eq > 0) {
                val k = pair.substring(0, eq)
                val v = pair.substring(eq + 1)
                when (k) {
                    "cid", "channel", "channelId" -> cid = v.takeIf { it.isNotBlank() }
                    "clk", "clkid", "clickId" -> clk = v.takeIf { it.isNotBlank() }
                }
            }
        }
        return cid to clk
    }

    private const val EOCD_MIN = 22
    private const val MAX_COMMENT = 65535
}
