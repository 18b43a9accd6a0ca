package app.videoclip

/** A crop: offset (dx, dy), size (width, height), each null when not given, and the fit mode. */
data class CropParams(val dx: Double?, val dy: Double?, val width: Double?, val height: Double?, val fit: String)
