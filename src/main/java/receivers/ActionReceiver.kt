/*
 * On the broadcast, it pauses the owner's player if playing was requested and otherwise requests
 * play. It then has the plugin update its picture-in-picture state.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.media.PlayerPlugin
import engine.PlayerCore

/** Kind 2: the Play/Pause button of the reel player's picture-in-picture window (owner: its PlayerPlugin). */
class ActionReceiver(val owner: Any?, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val plugin = owner as PlayerPlugin
        // When the plugin has no player, nothing happens, not even the state update.
        val player = plugin.player as PlayerCore? ?: return
        if (player.isPlayRequested()) player.pause() else player.applyPlayRequest(1, true)
        plugin.updatePipState()
    }
}
