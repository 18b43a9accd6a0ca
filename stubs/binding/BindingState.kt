// Stand-in for an unidentified library's binding state: the callback run before it applies, its
// owner (holding the target) and its key.
package binding

class BindingState(val onApply: Runnable, val owner: Owner?, private val key: Any?) {
    fun key(): Any? = key

    class Owner(val target: Any?)
}
