// Stand-in for an unknown plugin's batch runner: runs a request on the given executor and sends its
// answer on the plugin's message channel.
package app.batch

import io.flutter.plugin.common.BasicMessageChannel
import java.util.concurrent.Executor

class BatchRunner {
    fun submit(request: BatchRequest, executor: Executor, channel: BasicMessageChannel<Any?>) =
        executor.execute { channel.send(request.run()) }
}
