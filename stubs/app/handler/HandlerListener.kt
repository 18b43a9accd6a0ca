// Stand-in for Media3's handler-backed executor (handler::post) that the spatializer listener
// runs on.
package app.handler

import android.os.Handler
import java.util.concurrent.Executor

class HandlerListener(val handler: Handler, val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
