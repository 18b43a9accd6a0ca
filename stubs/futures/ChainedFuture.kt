// Stand-in for CameraX's FutureChain: holds the completer of the future it wraps.
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter

class ChainedFuture {
    @JvmField var completer: CallbackToFutureAdapter.Completer<Any?>? = null
}
