// Stand-in for androidx.activity's ActivityResultCallback.
package result

interface ActivityResultHandler {
    fun onResult(result: Any?)
}
