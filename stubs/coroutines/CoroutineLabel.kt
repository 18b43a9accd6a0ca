// Stand-in for kotlinx-coroutines' CoroutineName (the real one).
package coroutines

typealias CoroutineLabel = kotlinx.coroutines.CoroutineName
