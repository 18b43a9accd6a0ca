// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.Resolver (R8-renamed): b hands
// the completer to the work and gives a label for it.
package u0

interface i_2 {
    fun b(completer: h_2): Any
}
