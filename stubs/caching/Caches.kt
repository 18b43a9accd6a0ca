// Stand-in for an outside cache factory: an LRU cache of the given size.
package caching

import android.util.LruCache
import links.Link

object Caches {
    @JvmStatic
    fun create(maxSize: Int, owner: Link): LruCache<Any, Any> = LruCache(maxSize)
}
