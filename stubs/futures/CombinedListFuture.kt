// Stand-in for CameraX's ListFuture: holds the completer of the future of its list of results.
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter

class CombinedListFuture {
    @JvmField var completer: CallbackToFutureAdapter.Completer<Any?>? = null
}
