// Stand-in for Media3's handler executor (R8-renamed lambda, kind 2): posts each task to the handler.
package P1

import android.os.Handler
import java.util.concurrent.Executor

class n_2(private val handler: Handler, private val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
