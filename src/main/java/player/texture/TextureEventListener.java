package player.texture;

import app.media.VideoPlayerEventCallbacks;
import app.media.PlayerEventListener;
import app.media.RenderEvent;
import app.media.Rotation;

import io.flutter.plugins.videoplayer.QueuingEventSink;

import media.Format;
import media.VideoSize;

import java.util.Objects;

import engine.PlayerCore;
import engine.PlayerHandle;

/** Player event listener for {@link TextureVideoPlayer}. */
public final class TextureEventListener extends PlayerEventListener {

  public final boolean handlesCropAndRotation;

  /**
   * @param handlesCropAndRotation whether the surface producer already applies crop and rotation
   */
  public TextureEventListener(
      PlayerHandle player, VideoPlayerEventCallbacks videoPlayerEvents, boolean handlesCropAndRotation) {
    super(player, videoPlayerEvents);
    this.handlesCropAndRotation = handlesCropAndRotation;
  }

  @Override
  public final void sendRenderEvent() {
    // The state is refreshed before the video size is read, so the size reflects the player's
    // current state.
    PlayerCore core = (PlayerCore) player;
    core.checkThread();
    VideoSize videoSize = core.videoSize;

    // Stays ROTATE_0 while the size is still 0x0, and for degree values that Rotation.fromDegrees
    // rejects.
    Rotation rotation = Rotation.ROTATE_0;
    int width = videoSize.width;
    int height = videoSize.height;
    // When the surface producer already applies crop and rotation, no rotation is reported.
    if (width != 0 && height != 0 && !handlesCropAndRotation) {
      core.checkThread();
      Format currentFormat = core.format;
      // Once a size is known, a format is expected; a null format throws NullPointerException here
      // instead of falling back to ROTATE_0.
      int rotationDeg = Objects.requireNonNull(currentFormat).rotationDegrees;
      try {
        rotation = Rotation.fromDegrees(rotationDeg);
      } catch (IllegalArgumentException ignored) {
        // Keep the default for unsupported rotation values.
      }
    }
    long position = core.getCurrentPosition();
    QueuingEventSink eventSink = eventHub.sink;
    eventSink.queue.add(new RenderEvent(position, width, height, rotation.degrees()));
    eventSink.flush();
  }
}
