// Stand-in for the record plugin's recorder listener: the recording thread's state changes,
// errors and end.
package app.callback

import app.record.RecordState

interface RecordCallbacks {
    val stateListener: StateListener

    fun onError(ex: Exception)

    fun onStopped()

    fun interface StateListener {
        fun onStateChanged(state: RecordState)
    }
}
