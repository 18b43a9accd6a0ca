// Stand-in for CameraX's quirk of devices whose codec needs a data space set.
package androidx.camera.video.internal.compat.quirk

class MediaCodecDefaultDataSpaceQuirk
