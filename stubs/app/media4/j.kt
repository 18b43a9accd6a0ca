// Stand-in for a Media3 event callback interface (R8-renamed): accept takes the listener.
package app.media4

interface j {
    fun accept(o1: Any?)
}
