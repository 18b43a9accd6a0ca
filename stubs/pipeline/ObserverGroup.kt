// Stand-in for an unidentified library's observer group: the registry's observers and the active
// ones.
package pipeline

open class ObserverGroup {
    val registry = Registry()
    val activeObservers: MutableCollection<Any?> = HashSet()

    class Registry {
        val observers = ArrayList<Any?>()
    }
}
