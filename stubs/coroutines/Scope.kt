// Stand-in for kotlinx-coroutines' CoroutineScope (the real one).
package coroutines

typealias Scope = kotlinx.coroutines.CoroutineScope
