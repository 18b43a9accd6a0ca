// Stand-in for CameraX's CameraInfoInternal: the camera a use case's configs are merged for (no
// camera hardware behind it).
package camera.impl

open class ConfigBase
