// Stand-in for CameraX camera-pipe's UseCaseCameraControl (R8-renamed): b sets the request control
// (the session), reset drops what is pending.
package y

interface e1_2 {
    fun b(d: n1_2?)

    fun reset()
}
