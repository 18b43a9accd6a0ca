// Stand-in for CameraX's AudioSource: its state and the recording callback with its executor.
package app.audiosource

import com.google.android.gms.internal.firebase_auth_api.f
import java.util.concurrent.Executor

class AudioCapture {
    enum class State { CONFIGURED, STARTED, RELEASED }

    var state = State.CONFIGURED
    var callbackExecutor: Executor? = null
    var callback: f? = null
}
