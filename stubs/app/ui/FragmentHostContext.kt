// Stand-in for androidx.fragment's FragmentActivity in its role as the host of fragments; it keeps
// the special effects completed on it.
package app.ui

open class FragmentHostContext {
    val completedEffects = ArrayList<Any?>()

    fun complete(effect: Any?) {
        completedEffects.add(effect)
    }
}
