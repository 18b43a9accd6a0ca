// Stand-in for Glide's DiskLruCache (journal left out): its folder, values per entry, and the end
// of an edit, which publishes the dirty files (success) or deletes them (abort).
package app.cache

import app.platform.ProxyHolder
import java.io.File

class DiskLruCache(val directory: File, val valueCount: Int) {
    companion object {
        @JvmStatic
        fun completeEdit(cache: DiskLruCache, editor: ProxyHolder, success: Boolean) = synchronized(cache) {
            val entry = editor.target as Entry
            check(entry.currentEditor === editor)
            // Glide's completeEdit also counts bytes and trims the cache; this does neither.
            for (i in 0 until cache.valueCount) {
                val dirty = entry.dirtyFiles[i]
                if (success && dirty.exists()) dirty.renameTo(entry.cleanFiles[i]) else dirty.delete()
            }
            entry.currentEditor = null
            if (success) entry.readable = true
        }
    }
}
