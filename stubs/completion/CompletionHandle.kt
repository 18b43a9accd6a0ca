// Stand-in for an unidentified library's completion handle: told what a completed request was waiting for.
package completion

fun interface CompletionHandle {
    fun complete(pending: Any?)
}
