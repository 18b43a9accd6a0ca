// Stand-in for CameraX's Config.Option (R8-renamed): its id, and its token (a CaptureRequest.Key for
// the Camera2 interop options).
package O

data class g_2<T>(@JvmField val id: String, @JvmField val token: Any? = null)
