// Stand-in for Media3's AudioBecomingNoisyManager.EventListener: told when audio becomes noisy.
package app.session

fun interface SessionFactory {
    fun onAudioBecomingNoisy()
}
