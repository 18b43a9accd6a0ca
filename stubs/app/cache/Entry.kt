// Stand-in for Glide's DiskLruCache.Entry: a key's clean files, the dirty files an edit writes,
// whether the entry has been published, and the editor that holds it.
package app.cache

import java.io.File

class Entry(directory: File, key: String, valueCount: Int) {
    val cleanFiles = Array(valueCount) { File(directory, "$key.$it") }
    val dirtyFiles = Array(valueCount) { File(directory, "$key.$it.tmp") }
    var readable = false
    var currentEditor: Any? = null
}
