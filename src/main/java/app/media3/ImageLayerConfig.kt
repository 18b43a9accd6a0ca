package app.media3

import videoclip.OverlayAnimation as ImageAnimation

/** Configuration of an image layer placed over the video. */
data class ImageLayerConfig(
    val imageBytes: ByteArray?,
    val scaleX: Float?,
    val scaleY: Float?,
    val withCropping: Boolean,
    val startUs: Long,
    val endUs: Long,
    val x: Int?,
    val y: Int?,
    val width: Double?,
    val height: Double?,
    val rotation: Double,
    val loop: Boolean,
    val animations: List<ImageAnimation>,
)
