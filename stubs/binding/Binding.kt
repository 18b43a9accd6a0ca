// Stand-in for an unidentified library's observer binding: its state and its change callback.
package binding

class Binding(val onChanged: Runnable) {
    var state: BindingState? = null
}
