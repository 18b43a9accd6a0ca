// Stand-in for CameraX video's VideoSpec.
package video

data class VideoSpec(
    @JvmField val qualitySelector: Any?,
    @JvmField val frameRateRange: Any?,
    @JvmField val aspectRatio: Int,
    @JvmField val mimeType: String,
) {
    /**
     * DEFAULT_QUALITY is a plain string here, not a QualitySelector as in CameraX.
     */
    companion object {
        /** The quality chosen when none is given: the highest the camera has. */
        @JvmField
        val DEFAULT_QUALITY: Any = "HIGHEST"
    }
}
