// Stand-in for the record plugin's Utils.deleteFile.
package util

import java.io.File

object FileUtils {
    @JvmStatic
    fun delete(path: String) {
        File(path).delete()
    }
}
