// Stand-in for CameraX's IncorrectJpegMetadataQuirk (camera-core): the quirk of devices whose JPEGs
// carry wrong metadata.
package androidx.camera.core.internal.compat.quirk

class IncorrectJpegMetadataQuirk
