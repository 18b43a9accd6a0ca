// Stand-in for the video_player plugin's ExoPlayerProvider: makes the player for a new entry.
package scheduling

import engine.PlayerHandle

fun interface Scheduler {
    fun get(): PlayerHandle
}
