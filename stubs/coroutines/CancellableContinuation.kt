// Stand-in for kotlinx-coroutines' CancellableContinuation (the real one).
package coroutines

typealias CancellableContinuation = kotlinx.coroutines.CancellableContinuation<Any?>
