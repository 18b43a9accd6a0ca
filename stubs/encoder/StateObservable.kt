// Stand-in for CameraX's EncoderImpl.ByteBufferInput, the buffer provider an audio source writes to:
// its current state and its observers, each with the executor it is told on; addObserver registers
// one on the encoder's executor and tells it the current state.
package encoder

import app.dispatch3.DispatchTask
import video.StateObserver
import java.util.concurrent.Executor

class StateObservable(private val encoderExecutor: Executor, var currentState: Any?) : BufferProvider {
    val observers = HashMap<StateObserver, Executor>()

    fun addObserver(executor: Executor, observer: StateObserver) {
        encoderExecutor.execute(DispatchTask(this, observer, executor, 5))
    }
}
