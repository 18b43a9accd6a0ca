/*
 * Gives a test a CallbackToFutureAdapter completer paired with the future it completes, so the
 * test can settle that future by hand.
 */
package com.lorlelio.app

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

/** A completer of androidx.concurrent-futures with the future it completes. */
fun completerAndFuture(): Pair<CallbackToFutureAdapter.Completer<Any?>, ListenableFuture<Any?>> {
    lateinit var completer: CallbackToFutureAdapter.Completer<Any?>
    // getFuture runs this lambda before it returns, so completer is set by the next line; the
    // lambda's null is only the future's tag.
    val future = CallbackToFutureAdapter.getFuture<Any?> { completer = it; null }
    return completer to future
}
