/*
 * Routes flow values into CameraStateTracker.updateState, with the mode fixed at construction
 * choosing how each value is read. Mode 0 expects DeviceState values, forwards only id-bearing
 * kinds after checking their id against the owner's camera, and drops other kinds; any other mode
 * expects Unit and reports DeviceStateSignalled.
 */
package app.camera2

import app.devicestate.DeviceState
import app.devicestate.DeviceStateForId
import app.devicestate.DeviceStateForOptionalId
import app.devicestate.DeviceStateSignalled
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(private val owner: CameraStateTracker, private val mode: Int) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            when (mode) {
                0 -> {
                val state = value as DeviceState
                val camera = owner.camera
                when (state) {
                    is DeviceStateForId -> {
                        // A mismatched id throws IllegalStateException, which ends the collection.
                        check(state.cameraId == camera.cameraId)
                        owner.updateState(state)
                    }
                    is DeviceStateForOptionalId -> {
                        // A state without a camera id is for every camera.
                        check(state.cameraId == null || state.cameraId == camera.cameraId)
                        owner.updateState(state)
                    }
                    else -> {}
                }
                return Unit
            }
                else -> {
                value as Unit
                owner.updateState(DeviceStateSignalled)
                return Unit
            }
            }
        }

}
