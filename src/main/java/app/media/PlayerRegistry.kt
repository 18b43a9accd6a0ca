/*
 * Looks up video players by Long id; find returns null for unknown ids.
 */
package app.media

/** The video_player plugin's players by id. */
class PlayerRegistry : HashMap<Long, PlayerEntry>() {
    fun find(playerId: Long): PlayerEntry? = get(playerId)
}
