/*
 * Packs one deferred action into a Runnable: an integer kind picks one of many unrelated branches,
 * and target and payload are cast to whatever that branch needs. Branches answer pending Flutter
 * method-channel calls for scan results and camera start, forward playback errors and status to
 * listeners, and apply a player state update once its acks settle. Others report media metrics,
 * react to audio routing changes, run tasks with a thread-local flag, and release surfaces. Each
 * branch runs on whatever thread the runnable is posted to, and kind 22 posts a kind 23 runnable
 * itself. Every kind above 27 falls to the playlist refresh branch.
 */
package app.camera3;

import analytics.AnalyticsEvent;
import analytics.EventDispatcher;
import analytics.MetricsReporter;

import app.media4.GlException;
import app.picker.ErrorRelay;

import io.flutter.plugin.common.MethodChannel;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.view.Surface;

import audio.AudioCaps;
import audio.AudioSinkImpl;
import audio.CapabilitiesReceiver;

import camera.ThreadScopedRunner;

import capture.CaptureCallbackHolder;

import common.Assertions;

import kotlin.collections.MapsKt;

import com.google.android.gms.internal.firebase_auth_api.RoutingChangeHandler;

import engine.ConcatTimeline;
import engine.CoreListener;
import engine.DecoderReport;
import engine.DecoderStats;
import engine.InfoUpdate;
import engine.PlaybackState;
import engine.PlayerCore;
import engine.SourceHolder;

import flows.Emitter;

import functions.Sink;

import kotlin.Pair;

import imaging.FrameConsumer;
import imaging.FrameData;

import java.util.Arrays;
import java.util.List;

import media.AudioAttrs;
import media.MediaTimeline;
import media.PlaybackError;
import media.TimelinePeriod;

import mediautil.EventUtil;
import mediautil.StatusUpdate;

import model.CameraStartInfo;

import outcomes.Outcome;

import playback.ErrorSource;
import playback.ErrorTarget;
import playback.RendererCore;
import playback.RendererEvent;
import playback.RendererNotifier;
import playback.SinkWrapper;
import playback.TaskRunner;
import playback.ThrowingTask;

import playlists.PlaylistBundle;

import refs.ValueHolder;

import relay.DecoderEventRelay;

import signals.Signal;

import source.PeriodId;

import streaming.PlaylistEntry;
import streaming.PlaylistLoader;
import streaming.PlaylistSource;

public final class EventRunnable implements Runnable {
  /**
   * Chosen by whoever posts the runnable; the casts in run() assume target and payload match this
   * kind, or they throw ClassCastException.
   */
  public final int kind;

  /**
   * The meaning changes per kind: for case 2 the target is the channel result itself, and for case
   * 26 it is a Surface.
   */
  public final Object target;
  public final Object payload;

  public EventRunnable(int kind, Object target, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        {
          CameraScanner handler = (CameraScanner) this.target;
          List barcodes = (List) this.payload;
          // The pending call is answered at most once. A null result means no call is waiting, and
          // the barcode list is dropped.
          MethodChannel.Result result = handler.pendingResult;
          if (result != null) {
            result.success(MapsKt.mapOf(new Pair("name", "barcode"), new Pair("data", barcodes)));
          }
          // Cleared even when it was already null, so later results have nothing to answer until a
          // new call is stored.
          handler.pendingResult = null;
          return;
        }
      case 1:
        {
          CameraScanner handler = (CameraScanner) this.target;
          String message = (String) this.payload;
          MethodChannel.Result result = handler.pendingResult;
          if (result != null) {
            // Fails the call under a fixed error code, with the payload string as the message and
            // no details.
            result.error("MOBILE_SCANNER_BARCODE_ERROR", message, null);
          }
          handler.pendingResult = null;
          return;
        }
      case 2:
        {
          MethodChannel.Result result = (MethodChannel.Result) this.target;
          CameraStartInfo info = (CameraStartInfo) this.payload;
          // The reply nests width and height in their own size map; every other start-info field
          // sits at the top level. Unlike cases 0 and 1, the result is not null-checked.
          result.success(MapsKt.mapOf(new Pair("textureId", info.textureId), new Pair("size", MapsKt.mapOf(new Pair("width", info.width), new Pair("height", info.height))), new Pair("naturalDeviceOrientation", info.naturalDeviceOrientation), new Pair("handlesCropAndRotation", info.handlesCropAndRotation), new Pair("sensorOrientation", info.sensorOrientation), new Pair("currentTorchState", info.currentTorchState), new Pair("numberOfCameras", info.numberOfCameras), new Pair("cameraDirection", info.cameraDirection)));
          return;
        }
      case 3:
        {
          RendererNotifier notifier = (RendererNotifier) this.target;
          RendererEvent event = (RendererEvent) this.payload;
          // The renderer's state is read when the runnable runs, not when the event was posted.
          notifier.listener.onStateChanged(event.renderer.state);
          return;
        }
      // Cases 4 and 5 wrap a raw exception into a PlaybackError, using the same fixed time
      // argument as the other wrapping branches.
      case 4:
        {
          ((RendererCore) this.target).listener.onError(PlaybackError.create(-9223372036854775807L, (InterruptedException) this.payload));
          return;
        }
      case 5:
        {
          ((RendererCore) this.target).listener.onError(PlaybackError.create(-9223372036854775807L, (GlException) this.payload));
          return;
        }
      case 6:
        ((RendererCore) this.target).listener.onError((PlaybackError) this.payload);
        return;
      case 7:
        {
          RendererCore renderer = (RendererCore) this.target;
          StatusUpdate update = (StatusUpdate) this.payload;
          renderer.listener.onStatus(update.status, update.info);
          return;
        }
      case 8:
        {
          SinkWrapper sink = (SinkWrapper) this.target;
          Exception error = (Exception) this.payload;
          // An exception that is already a PlaybackError is passed on unchanged so it is not
          // wrapped twice; any other exception is wrapped.
          sink.listener.onError(error instanceof PlaybackError ? (PlaybackError) error : PlaybackError.create(-9223372036854775807L, error));
          return;
        }
      // Unlike case 8, this payload is already a PlaybackError and still becomes the cause of a
      // new one.
      case 9:
        ((ErrorSource) this.target).listener.onError(PlaybackError.create(-9223372036854775807L, (PlaybackError) this.payload));
        return;
      // The relay's owner field is cast to ErrorTarget to reach its listener.
      case 10:
        ((ErrorTarget) ((ErrorRelay) this.target).owner).listener.onError((PlaybackError) this.payload);
        return;
      case 11:
        {
          TaskRunner runner = (TaskRunner) this.target;
          ThrowingTask task = (ThrowingTask) this.payload;
          // Exception subclasses from the task go to the runner instead of propagating out of
          // run(); Errors are not caught and still propagate.
          try {
            task.run();
          } catch (Exception e) {
            runner.onTaskFailed(e);
          }
          return;
        }
      case 12:
        ((Sink) this.target).accept((Outcome) this.payload);
        return;
      case 13:
        {
          PlayerCore player = (PlayerCore) this.target;
          InfoUpdate update = (InfoUpdate) this.payload;
          // discontinuity starts true and the checks below may clear it. windowIndex and
          // newPositionUs keep these start values unless a discontinuity is confirmed.
          int windowIndex = -1;
          boolean discontinuity = true;
          long newPositionUs = -9223372036854775807L;
          // Subtracts this update's acks from the outstanding count and keeps the result. For
          // example, 3 pending minus 2 acknowledged leaves 1, so this state is not applied yet.
          int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
          // The flag is recorded even while acks are outstanding, so it carries over to the update
          // that brings the count to zero. A later flagged update overwrites the stored reason.
          if (update.positionDiscontinuity) {
            player.pendingDiscontinuityReason = update.discontinuityReason;
            player.pendingDiscontinuity = true;
          }
          // The new state is applied only when every outstanding operation has been acknowledged.
          // Earlier updates leave behind only their discontinuity flag and reason.
          if (pendingAcks == 0) {
            PlaybackState newState = update.playbackState;
            MediaTimeline timeline = newState.timeline;
            // A move from a non-empty timeline to an empty one resets the masking window index and
            // position.
            if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
              player.maskingWindowIndex = -1;
              player.maskingWindowPositionMs = 0L;
            }
            if (!timeline.isEmpty()) {
              // A non-empty timeline must be a ConcatTimeline. Its children map one-to-one onto
              // sourceHolders by index, and checkState fails if the counts differ.
              List timelines = Arrays.asList(((ConcatTimeline) timeline).childTimelines);
              Assertions.checkState(timelines.size() == player.sourceHolders.size());
              for (int index = 0; index < timelines.size(); index++) {
                ((SourceHolder) player.sourceHolders.get(index)).timeline = (MediaTimeline) timelines.get(index);
              }
            }
            if (player.pendingDiscontinuity) {
              // No discontinuity is reported when both timelines are empty, or when the period is
              // unchanged and the new position equals the old start position. For example, the
              // same period with positionUs 5000 against startPositionUs 5000 clears the flag.
              boolean bothEmpty = newState.timeline.isEmpty() && player.playbackState.timeline.isEmpty();
              boolean samePeriod = newState.periodId.equals(player.playbackState.periodId);
              boolean samePosition = newState.positionUs == player.playbackState.startPositionUs;
              if (bothEmpty || samePeriod && samePosition) {
                discontinuity = false;
              }
              if (discontinuity) {
                // Read before updatePlaybackInfo runs, so it comes from the player before the new
                // state is applied.
                windowIndex = player.currentWindowIndex();
                // For a non-ad period in a non-empty timeline, the position is shifted by the
                // window offset filled into the shared player.period object. For example,
                // positionUs 2000000 plus windowOffsetUs 500000 gives 2500000. Ad periods and
                // empty timelines keep the raw position.
                if (!timeline.isEmpty() && !newState.periodId.isAd()) {
                  PeriodId periodId = newState.periodId;
                  long positionUs = newState.positionUs;
                  Object periodUid = periodId.periodUid;
                  TimelinePeriod period = player.period;
                  timeline.fillPeriod(periodUid, period);
                  newPositionUs = positionUs + period.windowOffsetUs;
                } else {
                  newPositionUs = newState.positionUs;
                }
              }
            } else {
              // Without a pending discontinuity the start values are restored, and no
              // discontinuity is passed on.
              windowIndex = -1;
              newPositionUs = -9223372036854775807L;
              discontinuity = false;
            }
            // Cleared before dispatch so the next batch starts unflagged. The stored reason is
            // still passed along and is not reset here.
            player.pendingDiscontinuity = false;
            player.updatePlaybackInfo(newState, 1, discontinuity, player.pendingDiscontinuityReason, newPositionUs, windowIndex, false);
          }
          return;
        }
      case 14:
        {
          ((Emitter) this.target).emit((Signal) this.payload);
          return;
        }
      case 15:
        {
          // Cases 15 to 19 each forward one android.media.metrics object to the reporter's
          // playback session through the matching report method.
          MetricsReporter reporter = (MetricsReporter) this.target;
          TrackChangeEvent event = (TrackChangeEvent) this.payload;
          reporter.playbackSession.reportTrackChangeEvent(event);
          return;
        }
      case 16:
        {
          MetricsReporter reporter = (MetricsReporter) this.target;
          NetworkEvent event = (NetworkEvent) this.payload;
          reporter.playbackSession.reportNetworkEvent(event);
          return;
        }
      case 17:
        {
          MetricsReporter reporter = (MetricsReporter) this.target;
          PlaybackErrorEvent event = (PlaybackErrorEvent) this.payload;
          reporter.playbackSession.reportPlaybackErrorEvent(event);
          return;
        }
      case 18:
        {
          MetricsReporter reporter = (MetricsReporter) this.target;
          PlaybackMetrics metrics = (PlaybackMetrics) this.payload;
          reporter.playbackSession.reportPlaybackMetrics(metrics);
          return;
        }
      case 19:
        {
          MetricsReporter reporter = (MetricsReporter) this.target;
          PlaybackStateEvent event = (PlaybackStateEvent) this.payload;
          reporter.playbackSession.reportPlaybackStateEvent(event);
          return;
        }
      case 20:
        {
          DecoderEventRelay relay = (DecoderEventRelay) this.target;
          // Takes the stats lock once so pending updates are visible.
          synchronized ((DecoderStats) this.payload)
          {}
          // After the empty synchronized block, the event time is computed for the tracker's
          // current period id at run time, not when the runnable was posted.
          CoreListener coreListener = relay.listener;
          EventDispatcher dispatcher = coreListener.player.analytics;
          dispatcher.sendEvent(dispatcher.eventTimeFor(dispatcher.periodTracker.currentPeriodId), 1013, new AnalyticsEvent(15));
          return;
        }
      case 21:
        {
          DecoderEventRelay relay = (DecoderEventRelay) this.target;
          DecoderReport report = (DecoderReport) this.payload;
          CoreListener coreListener = relay.listener;
          EventUtil.deliver(coreListener.player.reportTarget, report);
          return;
        }
      case 22:
        {
          RoutingChangeHandler routing = (RoutingChangeHandler) this.target;
          // The routed device is looked up on this thread, and any non-null device is handed to
          // kind 23 on routing.handler, so the capability update runs on that handler's thread. A
          // null device posts nothing.
          AudioDeviceInfo routedDevice = ((AudioRouting) this.payload).getRoutedDevice();
          if (routedDevice != null) {
            routing.handler.post(new EventRunnable(23, routing, routedDevice));
          }
          return;
        }
      case 23:
        {
          RoutingChangeHandler routing = (RoutingChangeHandler) this.target;
          AudioDeviceInfo device = (AudioDeviceInfo) this.payload;
          // Nothing happens when the track is null, the sink has no capabilities receiver, or the
          // device equals the one already stored. Repeated notifications for the same device are
          // therefore ignored.
          if (routing.track != null) {
            CapabilitiesReceiver receiver = ((AudioSinkImpl) ((ValueHolder) routing.sinkRef).value).capabilitiesReceiver;
            if (receiver != null && !device.equals(receiver.routedDevice)) {
              receiver.routedDevice = device;
              Context context = receiver.context;
              AudioAttrs attributes = receiver.attributes;
              List devices = receiver.devices();
              // registerReceiver with a null receiver only returns the current sticky HDMI
              // audio-plug intent, possibly null. That intent, the attributes, the new device and
              // the device list seed the new capabilities.
              receiver.onCapabilitiesChanged(AudioCaps.fromIntent(context,
                  context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")),
                  attributes, device, devices));
            }
          }
          return;
        }
      // Reports an aborted sequence to the wrapped callback, passing -1 as the sequence id.
      case 24:
        {
          CameraCaptureSession.CaptureCallback captureCallback = (CameraCaptureSession.CaptureCallback) this.target;
          CameraCaptureSession session = (CameraCaptureSession) this.payload;
          ((CaptureCallbackHolder) captureCallback).callback.onCaptureSequenceAborted(session, -1);
          return;
        }
      case 25:
        {
          FrameConsumer consumer = (FrameConsumer) this.target;
          FrameData frame = (FrameData) this.payload;
          consumer.consume(frame);
          return;
        }
      case 26:
        {
          Surface surface = (Surface) this.target;
          SurfaceTexture texture = (SurfaceTexture) this.payload;
          // Releases the surface first, then the texture; neither object can be used after this.
          surface.release();
          texture.release();
          return;
        }
      case 27:
        {
          ThreadScopedRunner runner = (ThreadScopedRunner) this.target;
          Runnable task = (Runnable) this.payload;
          // Marks the current thread as running inside the runner while the task executes.
          ThreadLocal runningFlag = runner.runningFlag;
          // The flag is removed in finally, so it is cleared even if the task throws. Using
          // remove() rather than set(false) leaves no entry for this thread.
          runningFlag.set(true);
          try {
            task.run();
          } finally {
            runningFlag.remove();
          }
          return;
        }
      default:
        {
          // Any kind not matched above lands here. The entry's URI looks up a bundle in the
          // source's tracker; an unknown URI is ignored, and a known one is refreshed with the
          // flag set to true.
          PlaylistLoader loader = (PlaylistLoader) this.target;
          PlaylistEntry entry = (PlaylistEntry) this.payload;
          ValueHolder sourceRef = loader.sourceRef;
          Uri uri = entry.uri;
          PlaylistBundle bundle = ((PlaylistSource) sourceRef.value).tracker.bundles.get(uri);
          if (bundle != null) {
            PlaylistBundle.refresh(bundle, uri, true);
          }
          return;
        }
    }
  }
}
