// Stand-in for Media3's BasePlayer: the base of the player, with the pause control.
package controls

abstract class PlayerControls {
    abstract fun pause()
}
