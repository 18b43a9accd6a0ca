// Stand-in for ReLinker's ApkLibraryInstaller.ZipFileInZipEntry (merged, kind 20): a library's entry
// in an APK and the open APK that the entry now owns.
package nativelib

import java.io.Closeable
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class ApkLibEntry(val kind: Int, val flag: Boolean) : Closeable {
    lateinit var zipFile: ZipFile
    lateinit var entry: ZipEntry

    override fun close() = zipFile.close()
}
