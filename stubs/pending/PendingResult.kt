// Stand-in for an unidentified library's pending result: the value a submitted request will give.
package pending

fun interface PendingResult {
    fun resolve(value: Any?)
}
