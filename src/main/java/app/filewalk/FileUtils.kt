package app.filewalk

import java.io.File

/** File helpers of the editor and its plugins. */
object FileUtils {
    /** The name of [file], without its folders. */
    @JvmStatic
    fun fileName(file: File): String = file.name

    /** The whole content of [file]. */
    @JvmStatic
    fun read(file: File): ByteArray = file.readBytes()
}
