// Stand-in for CameraX camera-pipe: camera metadata.
package pipe

open class CameraMetadata
