// Stand-in for CameraX camera-pipe-integration: the quirk 'capture fails with auto flash'.
package androidx.camera.camera2.compat.quirk

class ImageCaptureFailWithAutoFlashQuirk
