// Stand-in for Media3's AtomicFile.AtomicFileOutputStream: a file stream that syncs the file to
// disk when closed.
package app.media4

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class AtomicFileOutputStream(file: File) : OutputStream() {
    private val fileOutputStream = FileOutputStream(file)
    private var closed = false

    override fun close() {
        if (closed) return
        closed = true
        flush()
        try {
            fileOutputStream.fd.sync()
        } catch (e: IOException) {
            Log.w("AtomicFile", "Failed to sync file descriptor:", e)
        }
        fileOutputStream.close()
    }

    override fun flush() = fileOutputStream.flush()

    override fun write(b: Int) = fileOutputStream.write(b)

    override fun write(b: ByteArray, off: Int, len: Int) = fileOutputStream.write(b, off, len)
}
