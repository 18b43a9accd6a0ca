// Stand-in for CameraX camera-pipe-integration: the quirk 'crash on auto-flash AE mode'.
package androidx.camera.camera2.compat.quirk

class CrashWhenTakingPhotoWithAutoFlashAEModeQuirk
