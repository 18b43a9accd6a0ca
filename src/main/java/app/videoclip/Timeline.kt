/*
 * Holds a render's clips and audio flag. withClips returns a copy with new clips and the same
 * flag.
 */
package app.videoclip

/**
 * A render's clips in play order, and [renderFlag]: whether their audio is kept. The pre-render
 * steps and the export read both.
 */
data class Timeline(val clips: List<VideoClip>, val renderFlag: Boolean) {
    companion object {
        /** [timeline] with [clips] in place of its own. */
        @JvmStatic
        fun withClips(timeline: Timeline, clips: List<VideoClip>): Timeline = timeline.copy(clips = clips)
    }
}
