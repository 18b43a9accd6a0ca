// Stand-in for Media3's Clock (its system clock): makes handlers on a looper.
package app.media4

import android.os.Handler
import android.os.Looper

open class Factory {
    fun createHandler(looper: Looper, callback: Handler.Callback?): TaskQueue = TaskQueue(Handler(looper, callback))
}
