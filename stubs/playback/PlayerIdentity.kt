// Stand-in for Media3's PlayerId; DEFAULT is PlayerId.UNSET, whose name is empty.
package playback

class PlayerIdentity(@JvmField val name: String) {
    companion object {
        @JvmField val DEFAULT = PlayerIdentity("")
    }
}
