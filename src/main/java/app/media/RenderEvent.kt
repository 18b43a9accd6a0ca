package app.media

/** The video_player plugin's "initialized" event: position, video size and the rotation to apply. */
data class RenderEvent(val position: Long, val width: Int, val height: Int, val rotationDegrees: Int)
