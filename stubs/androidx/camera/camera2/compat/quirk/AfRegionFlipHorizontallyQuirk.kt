// Stand-in for CameraX camera-pipe-integration: the quirk 'AF regions flipped horizontally'.
package androidx.camera.camera2.compat.quirk

class AfRegionFlipHorizontallyQuirk
