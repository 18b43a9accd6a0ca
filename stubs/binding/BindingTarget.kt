// Stand-in for an unidentified library's binding target: whether it is active.
package binding

class BindingTarget(private val active: Boolean) {
    fun isActive(): Boolean = active
}
