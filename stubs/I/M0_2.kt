// Stand-in for CameraX's SurfaceRequest.TransformationInfoListener (R8-renamed).
package I

interface M0_2 {
    fun e(l: l_2)
}
