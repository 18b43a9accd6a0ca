// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.Resolver: starts the work that
// completes the completer, and returns a tag for it.
package futures

fun interface FutureResolver {
    fun attachCompleter(completer: FutureCompleter): Any?
}
