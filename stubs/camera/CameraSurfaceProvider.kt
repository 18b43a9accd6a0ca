// Stand-in for CameraX's Preview.SurfaceProvider.
package camera

interface CameraSurfaceProvider {
    fun configureSurface(request: CameraSurfaceRequest)
}
