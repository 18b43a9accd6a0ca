/*
 * Plays video into a Flutter surface producer and keeps the player's output surface in step with
 * that producer's lifecycle. The constructor registers this object as the producer's callback and
 * hands the producer's current surface to the player. When the producer cleans up its surface, the
 * player is detached from it unless a texture view is attached, and surfacePending records that a
 * surface must be set again. onSurfaceAvailable then gives the new surface to the player.
 * setPlaying and attachTextureView change the two flags that gate these steps.
 */
package player.texture;

import app.dispatch.FileMuxerFactory;
import app.media.VideoPlayerEventCallbacks;
import app.media.PlayerEntry;
import app.media.PlayerEventListener;

import android.view.Surface;
import android.view.TextureView;

import io.flutter.view.TextureRegistry;

import media.Item;

import scheduling.Scheduler;

import engine.PlayerCore;
import engine.PlayerHandle;

/** A video player that renders into a Flutter surface producer. */
public final class TextureVideoPlayer extends PlayerEntry
    implements TextureRegistry.SurfaceProducer.Callback {
  /**
   * Set by attachTextureView and cleared by setPlaying; while true, the surface callbacks leave
   * the player's surface alone.
   */
  public boolean attached;

  /**
   * True when the player needs a fresh surface: set on cleanup and when playback stops, cleared
   * once a surface is handed over or playback starts.
   */
  public boolean surfacePending;

  public TextureVideoPlayer(
      VideoPlayerEventCallbacks videoPlayerEvents,
      Item mediaItem,
      FileMuxerFactory fileMuxerFactory,
      TextureRegistry.SurfaceProducer surfaceProducer,
      Scheduler scheduler) {
    super(videoPlayerEvents, mediaItem, fileMuxerFactory, surfaceProducer, scheduler);
    // The player renders into the producer's surface from the start, and follows its callbacks.
    surfaceProducer.setCallback(this);
    ((PlayerCore) player).setVideoSurface(surfaceProducer.getSurface());
  }

  @Override
  public final void attachTextureView(TextureView textureView) {
    attached = true;
    super.attachTextureView(textureView);
  }

  @Override
  public final PlayerEventListener createEventListener(
      PlayerHandle playerHandle, TextureRegistry.SurfaceProducer surfaceProducer) {
    // The listener reads the producer's crop-and-rotation setting, so a null producer is rejected
    // here.
    if (surfaceProducer == null) {
      throw new IllegalArgumentException(
          "surfaceProducer cannot be null to create an ExoPlayerEventListener for TextureVideoPlayer.");
    }
    return new TextureEventListener(
        playerHandle, videoPlayerEvents, surfaceProducer.handlesCropAndRotation());
  }

  @Override
  public final void setPlaying(boolean playing) {
    attached = false;
    super.setPlaying(playing);
    // Example: setPlaying(false) leaves surfacePending true, so the next onSurfaceAvailable sets
    // the surface; setPlaying(true) clears it, and that callback then does nothing.
    surfacePending = !playing;
  }

  @Override
  public final void release() {
    super.release();
    renderTarget.release();
  }

  @Override
  public final void onSurfaceAvailable() {
    if (!attached && surfacePending) {
      // Hand the new surface to the player once it is available again.
      Surface surface = renderTarget.getSurface();
      PlayerCore core = (PlayerCore) player;
      core.setVideoSurface(surface);
      surfacePending = false;
    }
  }

  @Override
  public final void onSurfaceCleanup() {
    if (!attached) {
      PlayerCore core = (PlayerCore) player;
      core.setVideoSurface(null);
    }
    // Set even while a texture view is attached, so a later onSurfaceAvailable, after setPlaying
    // clears attached, still restores the surface.
    surfacePending = true;
  }
}
