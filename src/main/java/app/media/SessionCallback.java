package app.media;

import android.media.session.MediaSession;

import controls.PlayerControls;
import playback.VideoPlayer;
import playback.VideoPlayerImpl;

public final class SessionCallback extends MediaSession.Callback {
    public final PlayerPlugin plugin;

    public SessionCallback(PlayerPlugin playerPlugin) {
        this.plugin = playerPlugin;
    }

    /**
     * Media buttons from the session act on whatever player the plugin holds at that moment.
     */
    @Override // android.media.session.MediaSession.Callback
    public final void onPause() {
        VideoPlayer videoPlayer = this.plugin.player;
        if (videoPlayer != null) {
            ((PlayerControls) videoPlayer).pause();
        }
    }

    @Override // android.media.session.MediaSession.Callback
    public final void onPlay() {
        PlayerPlugin playerPlugin = this.plugin;
        VideoPlayer videoPlayer = playerPlugin.player;
        if (videoPlayer != null) {
            VideoPlayerImpl impl = (VideoPlayerImpl) videoPlayer;
            impl.checkThread();
            // Play resumes only while the player has no error. checkThread runs before
            // playbackInfo is read.
            if (impl.playbackInfo.error == null) {
                VideoPlayerImpl current = (VideoPlayerImpl) playerPlugin.player;
                current.checkThread();
                current.applyPlayRequest(1, true);
            }
        }
    }
}
