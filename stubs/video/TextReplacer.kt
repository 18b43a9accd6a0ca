// Stand-in for an unidentified library's replacer: submit keeps a request's pending result until the
// request is completed; complete hands it to the completion handle.
package video

import completion.CompletionHandle
import pending.PendingResult

class TextReplacer {
    val pending = HashMap<Any, PendingResult>()

    fun submit(request: Any, result: PendingResult) {
        pending[request] = result
    }

    fun complete(request: Any, handle: CompletionHandle) {
        handle.complete(pending.remove(request))
    }
}
