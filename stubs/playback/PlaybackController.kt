// Stand-in for an unidentified audio plugin's playback controller.
package playback

class PlaybackController {
    var initialized = false

    fun initialize() {
        initialized = true
    }
}
