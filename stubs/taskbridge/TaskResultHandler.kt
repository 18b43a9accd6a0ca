// Stand-in for an unidentified handler of a Play services Task's outcome.
package taskbridge

interface TaskResultHandler {
    fun onDone()

    fun onFailure(exception: Exception?)

    fun onResult(result: Any?)
}
