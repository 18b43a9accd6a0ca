// Stand-in for camera_android_camerax's preview: the camera preview a Flutter surface is for.
package preview

class CameraPreview
