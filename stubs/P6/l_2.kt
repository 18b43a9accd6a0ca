// Stand-in for Firebase's UiExecutor (R8-renamed): runs tasks on the main thread.
package P6

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

enum class l_2 : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        Handler(Looper.getMainLooper()).post(command)
    }
}
