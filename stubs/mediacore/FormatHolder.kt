// Stand-in for Media3's FormatHolder: where a sample stream puts a new format.
package mediacore

import media.Format

class FormatHolder {
    @JvmField var format: Format? = null

    fun clear() {
        format = null
    }
}
