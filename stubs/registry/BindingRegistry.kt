// Stand-in for an unidentified library's binding registry: pending and active bindings, bindings by
// key; notifying a binding runs its change callback.
package registry

import binding.Binding

class BindingRegistry {
    val active = HashSet<Binding>()
    val pending = HashSet<Binding>()
    val byKey = HashMap<Any?, Any?>()

    fun notifyBinding(binding: Binding) {
        binding.onChanged.run()
    }
}
