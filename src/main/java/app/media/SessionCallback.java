/*
 * Routes MediaSession transport controls to the plugin's current player and does nothing when no
 * player is set.
 */
package app.media;

import android.media.session.MediaSession;

import controls.PlayerControls;
import engine.PlayerCore;
import engine.PlayerHandle;

public final class SessionCallback extends MediaSession.Callback {
    public final PlayerPlugin plugin;

    public SessionCallback(PlayerPlugin playerPlugin) {
        this.plugin = playerPlugin;
    }

    @Override // android.media.session.MediaSession.Callback
    public final void onPause() {
        PlayerHandle videoPlayer = this.plugin.player;
        if (videoPlayer != null) {
            ((PlayerControls) videoPlayer).pause();
        }
    }

    @Override // android.media.session.MediaSession.Callback
    public final void onPlay() {
        PlayerPlugin playerPlugin = this.plugin;
        PlayerHandle videoPlayer = playerPlugin.player;
        if (videoPlayer != null) {
            PlayerCore impl = (PlayerCore) videoPlayer;
            impl.checkThread();
            // Play is ignored while the player reports a playback error, so the session's play
            // control never restarts a failed player; checkThread runs before each state read.
            if (impl.playbackState.error == null) {
                PlayerCore current = (PlayerCore) playerPlugin.player;
                current.checkThread();
                current.applyPlayRequest(1, true);
            }
        }
    }
}
