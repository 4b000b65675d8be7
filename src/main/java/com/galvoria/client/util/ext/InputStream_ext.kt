/*
 * Reads the stream to its end into a byte array in 4096-byte chunks, leaving the stream itself
 * open.
 */
package com.galvoria.client.util.ext

import java.io.ByteArrayOutputStream
import java.io.InputStream

fun InputStream.toByteArray(): ByteArray {
    val bos = ByteArrayOutputStream()
    try {
        val data = ByteArray(4096)
        var nRead: Int
        // read returns -1 at end of stream; otherwise only the first nRead bytes of the buffer are
        // valid.
        while (this.read(data).also { nRead = it } != -1) {
            bos.write(data, 0, nRead)
        }
        return bos.toByteArray()
    } finally {
        bos.close()
    }
}
