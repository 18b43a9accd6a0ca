/*
 * Adapts a Consumer callback to several kinds of target, chosen by kind, and casts the target and
 * the value to that kind's types. Kind 0 sends a recording event to the main thread through the
 * listener's registrar, and kind 2 posts one main-thread task per map entry. Kinds 3 and 4 store
 * the value on the target, kind 5 closes an encoder session, kind 6 releases a Surface, and any
 * other kind sets a FlutterView's display features.
 */
package app.dispatch

import android.net.Uri
import android.view.Surface
import androidx.core.util.Consumer
import app.cameracore.SurfaceEdge
import codec.CodecEncoder
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as FutureCompleter
import io.flutter.embedding.android.FlutterView
import logging.CompatLogger
import session.EncoderSession
import util.Threads
import video.RecordingEvent
import video.VideoRecorder

class ValueConsumer(val target: Any?, val kind: Int) : Consumer<Any?> {

  override fun accept(value: Any?) {
    when (kind) {
      0 -> {
        val listener = target as VideoRecordEventListener
        val event = value as RecordingEvent
        listener.api.registrar.runOnMainThread(FlutterError(3, listener, event))
      }
      1 -> (target as u9.w_2).d(value as U2.k_2)
      2 -> {
        val map = target as Map<*, *>
        val l = value as I.l_2
        map.entries.forEach { e: Map.Entry<*, *> ->
          val key = (e.key as a0.c_2).let { c ->
            var f = l.b - c.f
            if (c.g) f = -f

            R.s_2.k(f)
          }
          Threads.runOnMain(Y.j(e.value as SurfaceEdge, key, -1, 0))
        }
      }
      3 -> (target as VideoRecorder).outputUri = value as Uri
      4 -> {
        val b = target as f0.v_2
        val d0 = value as f0.d0_2
        d0.a = b
      }
      // Order: log, clear the surface, hand the encoder to the released completer, then terminate.
      5 -> {
        target as EncoderSession
        val k = value as I.k_2
        CompatLogger.debug("VideoEncoderSession", "Surface can be closed: ${k.b}")
        target.surface = null
        (target.releasedCompleter as FutureCompleter<Any?>).set(target.encoder as CodecEncoder)
        target.terminateNow()
      }
      6 -> {
        val surface = target as Surface
        val result = value as I.k_2
        surface.release()
      }
      else -> (target as FlutterView).setWindowInfoListenerDisplayFeatures(value as U2.k_2)
    }
  }
}
