// Stand-in for CameraX's quirk of devices whose media server crashes when a codec is flushed after
// its surface is removed.
package androidx.camera.video.internal.compat.quirk

class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
