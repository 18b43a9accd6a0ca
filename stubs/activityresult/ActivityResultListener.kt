// Stand-in for androidx.activity's ActivityResultCallback: gets an activity result.
package activityresult

interface ActivityResultListener {
    fun onResult(o: Any?)
}
