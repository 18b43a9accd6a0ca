// Stand-in for CameraX camera-pipe-integration: the camera's identity.
package model

class CameraInfo(@JvmField val id: String)
