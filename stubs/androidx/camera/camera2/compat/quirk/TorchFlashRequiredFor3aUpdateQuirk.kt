// Stand-in for CameraX camera-pipe-integration: the quirk 'torch needed for 3A updates'.
package androidx.camera.camera2.compat.quirk

class TorchFlashRequiredFor3aUpdateQuirk
