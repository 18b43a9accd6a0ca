package render.motion;

import media.Format;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import mediautil.ParsableByteArray;

import decoder.DecoderBuffer;

import engine.BaseRenderer;
import engine.CameraMotionListener;

/** A renderer for camera motion samples. */
public final class CameraMotionRenderer extends BaseRenderer {

  public final DecoderBuffer buffer;
  public final ParsableByteArray scratch;

  public long lastSampleTimeUs;
  public CameraMotionListener cameraMotionListener;

  /** Creates a new camera motion renderer. */
  public CameraMotionRenderer() {
    super(6);
    buffer = new DecoderBuffer(1);
    scratch = new ParsableByteArray();
  }

  @Override
  public final int supportsFormat(Format format) {
    // Only the camera-motion MIME type gets a nonzero capability value; every other format gets
    // all zeros.
    return "application/x-camera-motion".equals(format.sampleMimeType) ? BaseRenderer.buildCapabilities(4, 0, 0, 0) : BaseRenderer.buildCapabilities(0, 0, 0, 0);
  }

  @Override
  public final void handleMessage(int messageType, Object message) {
    // Only message type 8 is handled; other types are ignored. A payload that is not a
    // CameraMotionListener throws ClassCastException.
    if (messageType == 8) {
      cameraMotionListener = (CameraMotionListener) message;
    }
  }

  @Override
  public final String getName() {
    return "CameraMotionRenderer";
  }

  @Override
  public final boolean isReady() {
    return true;
  }

  @Override
  public final boolean canRenderFrames() {
    return true;
  }

  @Override
  public final void disableListener() {
    if (cameraMotionListener != null) {
      cameraMotionListener.onMotionListenerReset();
    }
  }

  @Override
  public final void onStreamReset(long startPositionUs, boolean joining, boolean mayRenderStartOfStream) {
    // Long.MIN_VALUE is below any position, so the next renderFrames call always attempts at least
    // one read.
    lastSampleTimeUs = Long.MIN_VALUE;
    if (cameraMotionListener != null) {
      cameraMotionListener.onMotionListenerReset();
    }
  }

  @Override
  public final void renderFrames(long positionUs, long elapsedRealtimeUs) {
    // Keep reading while there's data buffered, and we haven't gone too far ahead in time.
    long lookAheadUs = 100_000L;
    // For example, at positionUs 2_000_000 reading continues until a sample at or after 2_100_000
    // has been read.
    while (!isEnded() && lastSampleTimeUs < positionUs + lookAheadUs) {
      buffer.clear();
      formatHolder.clear();
      // Any result other than -4, or an end-of-stream buffer, ends this pass. The next renderFrames
      // call tries again.
      if (readSource(formatHolder, buffer, 0) != -4 || buffer.hasFlag(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
        break;
      }
      lastSampleTimeUs = buffer.timeUs;
      // True when the sample comes before the stream start. Such samples are consumed without
      // reaching the listener.
      boolean isBeforeStartPosition = lastSampleTimeUs < streamStartTimeUs;
      if (cameraMotionListener != null && !isBeforeStartPosition) {
        buffer.flip();
        float[] cameraMotion = parseCameraMotion(buffer);
        // Samples that are not exactly 16 bytes are dropped, and reading continues.
        if (cameraMotion == null) {
          continue;
        }
        cameraMotionListener.onCameraMotion(lastSampleTimeUs, cameraMotion);
      }
    }
  }

  /**
   * Reads three floats that follow the first four bytes of {@code buffer}.
   *
   * @param buffer {@code buffer} to parse.
   * @return the three floats, or {@code null} if the data is not 16 bytes long.
   */
  private float[] parseCameraMotion(DecoderBuffer buffer) {
    ByteBuffer data = buffer.data;
    // 16 bytes = 4 skipped bytes + 3 floats of 4 bytes each.
    if (data.remaining() != 16) {
      return null;
    }
    scratch.reset(data.array(), data.limit());
    // Skip the first four bytes.
    scratch.setPosition(data.arrayOffset() + 4);
    float[] cameraMotion = new float[3];
    for (int i = 0; i < 3; ++i) {
      cameraMotion[i] = Float.intBitsToFloat(scratch.readLittleEndianInt());
    }
    return cameraMotion;
  }
}
