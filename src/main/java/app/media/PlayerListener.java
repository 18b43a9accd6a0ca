/*
 * Observer on the PiP plugin's current player: an error or any nonzero reason change pauses it,
 * and each rendered frame refreshes the PiP state. It reads plugin.player on every call, so it
 * follows player swaps and does nothing once the player is null.
 */
package app.media;

import controls.PlayerControls;
import media.PlaybackError;
import media.PlaybackObserver;
import engine.PlayerHandle;

public final class PlayerListener implements PlaybackObserver {
    public final PlayerPlugin plugin;

    public PlayerListener(PlayerPlugin playerPlugin) {
        this.plugin = playerPlugin;
    }

    @Override // media.PlaybackObserver
    public final void onError(PlaybackError playbackError) {
        PlayerHandle videoPlayer = this.plugin.player;
        if (videoPlayer != null) {
            ((PlayerControls) videoPlayer).pause();
        }
    }

    @Override // media.PlaybackObserver
    public final void onReasonChanged(int reason) {
        if (reason == 0) {
            return;
        }
        PlayerHandle videoPlayer = this.plugin.player;
        if (videoPlayer != null) {
            ((PlayerControls) videoPlayer).pause();
        }
    }

    @Override // media.PlaybackObserver
    public final void onFrameRendered() {
        this.plugin.updatePipState();
    }
}
