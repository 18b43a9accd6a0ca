/*
 * Crop size and offset; every field may be null.
 */
package app.media3

data class CropConfig(
    val width: Int?,
    val height: Int?,
    val x: Int?,
    val y: Int?
)
