// Stand-in for CameraX's VideoConfigUtil.resolveVideoMimeInfo: the media spec's video MIME type,
// with the encoder profile's codec profile where the camera gives one.
package app.videoconfig

import app.camerainfo.RangeSpec
import app.recorder.MediaSpecInfo

object VideoConfigResolver {
    class MimeInfo(val mimeType: String, val profile: Int?)

    fun resolveMimeInfo(dynamicRange: RangeSpec, mediaSpec: MediaSpecInfo, encoderProfiles: Any?) =
        MimeInfo(mediaSpec.mimeType, encoderProfiles as Int?)
}
