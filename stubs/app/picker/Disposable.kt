// Stand-in for Media3's Transformer as the audio extraction holds it: disposing cancels its export.
package app.picker

open class Disposable {
    var disposed = false

    fun dispose() {
        disposed = true
    }
}
