// Stand-in for Media3's analytics period holder: the period (media) the player is playing now.
package playback

class PlaybackHost(var periodInfo: Any?)
