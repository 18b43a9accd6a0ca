// Stand-in for an unidentified androidx.activity-like host: its dispatcher keeps the callbacks
// dispatched to it.
package ui

import result.ContractCallback

class HostActivity {
    val dispatcher = Dispatcher()

    class Dispatcher {
        val callbacks = ArrayList<ContractCallback>()

        fun dispatch(callback: ContractCallback) {
            callbacks.add(callback)
        }
    }
}
