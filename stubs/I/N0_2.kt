// Stand-in for CameraX's SurfaceRequest (R8-renamed): c is its dynamic range.
package I

class N0_2(@JvmField val c: app.camerainfo.RangeSpec)
