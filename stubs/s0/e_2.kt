// Stand-in for androidx.collection's ArrayMap (R8-renamed), over the real SimpleArrayMap.
package s0

import androidx.collection.SimpleArrayMap

/**
 * Unlike androidx's ArrayMap, this is no java.util.Map.
 */
class e_2 : SimpleArrayMap<Any?, Any?>()
