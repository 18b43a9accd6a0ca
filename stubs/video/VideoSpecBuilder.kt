// Stand-in for CameraX video's VideoSpec.Builder.
package video

class VideoSpecBuilder {
    @JvmField var qualitySelector: Any? = null
    @JvmField var frameRateRange: Any? = null
    @JvmField var aspectRatio: Int = -1
    @JvmField var mimeType: String = "video/*"
}
