// Stand-in for Media3's ExoPlayerImpl.ComponentListener: the player that it reports to.
package engine

class CoreListener(@JvmField val player: PlayerCore)
