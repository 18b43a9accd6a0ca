// Stand-in for a Media3 constant holder (app.media4.MediaConstants) that the camera-motion renderer
// reads and does not use; its value is not known.
package app.media4

object MediaConstants {
    const val INFO = ""
}
