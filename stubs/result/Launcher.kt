// Stand-in for androidx.activity's ActivityResultLauncher: starts a request with its input.
package result

abstract class Launcher {
    abstract fun launch(input: Any?)
}
