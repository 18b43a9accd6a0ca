// Stand-in for CameraX's camera info: its id and its camera-state LiveData (j = observeForever,
// which keeps the observer).
package app.cameracore

import androidx.lifecycle.D_2

class CameraInfoRecord(private val cameraId: String?) {
    private val stateData = StateData()

    fun getCameraId(): String? = cameraId

    fun getStateData(): StateData = stateData

    class StateData {
        val observers = ArrayList<D_2>()

        fun j(observer: D_2) {
            // Never notifies; observeForever would deliver any current value at once.
            observers.add(observer)
        }
    }
}
