// Stand-in for kotlinx-coroutines' Deferred (the real one).
package coroutines

typealias Deferred = kotlinx.coroutines.Deferred<Any?>
