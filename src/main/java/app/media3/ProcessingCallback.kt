/*
 * Carries three unrelated callbacks, each reading its inputs from the four generic fields by casts
 * chosen by mode. Mode 0 takes an output MediaFormat, adds any pre-encoded audio track and then
 * that format's track to a MediaMuxer, starts it and returns the new track index. Mode 1 filters
 * ML Kit barcodes from a camera frame, optionally against a fractional scan window, and either
 * reports them or closes the frame. Mode 2 forwards a finished deferred's outcome to a request's
 * CompletableDeferred, or launches another block for one error case.
 */
@file:Suppress("UNCHECKED_CAST")

package app.media3

import I.F0_2
import I.h0_2
import android.graphics.Bitmap
import app.camera3.BarcodeConverter
import android.graphics.Rect
import android.media.MediaFormat
import android.media.MediaMuxer
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import y.T0_2
import y.V0_2
import y.a1_2
import y.n1_2

/** Three callbacks merged into one class; [mode] selects which one runs. */
class ProcessingCallback(
    val state: Any?,
    val resource: Any?,
    val holder: Any?,
    val extra: Any?,
    val mode: Int
) : (Any?) -> Any {

    /**
     * Builds mode 1; the other modes go through the primary constructor.
     */
    constructor(resource: o8.l_2, holder: F0_2, extra: InputImage, state: Ref.ObjectRef<*>) :
        this(state, resource, holder, extra, 1)

    override fun invoke(o: Any?): Any { return when (mode) {
        0 -> {
            val audioRef = state as Ref.ObjectRef<*>
            val muxer = resource as MediaMuxer
            val muxerStarted = holder as Ref.BooleanRef
            val audioTrackIndex = extra as Ref.IntRef
            val format = o as MediaFormat
            val audio = audioRef.element as PreEncodedAudio?
            if (audio != null) {
                // The audio track must be added before start(), because MediaMuxer rejects new
                // tracks once started.
                audioTrackIndex.element = muxer.addTrack(audio.format)
            }
            val addTrack = muxer.addTrack(format)
            muxer.start()
            muxerStarted.element = true
            addTrack
        }
        1 -> {
            val scanner = resource as o8.l_2
            val imageProxy = holder as F0_2
            val height = imageProxy.y
            val width = imageProxy.f
            val image = extra as InputImage
            val bitmapRef = state as Ref.ObjectRef<*>
            val barcodes = o as List<Barcode>
            // With NO_DUPLICATES, a frame whose raw-value set equals scanner.l is closed without
            // reporting; a non-empty new set replaces scanner.l.
            if (scanner.r == p8.c_2.NO_DUPLICATES) {
                val scanned = V8.l_2.I(barcodes.mapNotNull { it.rawValue })
                if (scanned == scanner.l) {
                    imageProxy.close()
                    return Unit
                }
                if (scanned.isNotEmpty()) {
                    scanner.l = scanned
                }
            }
            val results = ArrayList<Any?>()
            for (barcode in barcodes) {
                val scanWindow = scanner.p
                if (scanWindow == null) {
                    results.add(BarcodeConverter.convert(barcode))
                    continue
                }
                val cornerPoints = barcode.cornerPoints ?: continue
                try {
                    val rotation = imageProxy.e.d()
                    // Window fractions scale the frame, with width and height swapped at 90 or 270
                    // degrees: for width 640, height 480, rotation 90 and window [0.1, 0.2, 0.9,
                    // 0.8], the rect is 48, 128, 432, 512.
                    val frameWidth = if (rotation % 180 == 0) width else height
                    val frameHeight = if (rotation % 180 == 0) height else width
                    val left = ((scanWindow[0] as Number).toFloat() * frameWidth.toFloat()).roundToInt()
                    val top = ((scanWindow[1] as Number).toFloat() * frameHeight.toFloat()).roundToInt()
                    val right = ((scanWindow[2] as Number).toFloat() * frameWidth.toFloat()).roundToInt()
                    val bottom = ((scanWindow[3] as Number).toFloat() * frameHeight.toFloat()).roundToInt()
                    val rect = Rect(left, top, right, bottom)
                    // A barcode counts only if all its corner points lie inside the rect; one
                    // without corner points is dropped.
                    if (!cornerPoints.all { rect.contains(it.x, it.y) }) {
                        continue
                    }
                } catch (e: IllegalArgumentException) {
                    continue
                }
                results.add(BarcodeConverter.convert(barcode))
            }
            if (results.isEmpty()) {
                imageProxy.close()
            } else {
                val cameraInfo = scanner.h?.b()
                val rotationDegrees = if (cameraInfo != null) (cameraInfo as O.l0_2).e() else 0
                // Reported dimensions follow the same swap: at 90 degrees the image height is
                // passed as the width.
                val upright = rotationDegrees % 180 == 0
                if (!scanner.t) {
                    scanner.c.b(
                        results,
                        null,
                        if (upright) image.width else image.height,
                        if (upright) image.height else image.width
                    )
                    (bitmapRef.element as Bitmap?)?.recycle()
                    imageProxy.close()
                } else {
                    // In this branch the frame is not closed here; the bitmap reference, frame,
                    // scanner and results go to a block launched on Dispatchers.IO.
                    CoroutineScope(Dispatchers.IO).launch(
                        block = o8.j(bitmapRef, imageProxy, scanner, results, null) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            Unit
        }
        else -> {
            val owner = state as a1_2
            val deferred = resource as Deferred<*>
            val request = holder as T0_2
            val target = extra as n1_2
            val cause = o as Throwable?
            if (cause is h0_2 && cause.a == 3) {
                owner.b.e.launch(
                    block = V0_2(owner, target, request, null) as suspend CoroutineScope.() -> Unit
                )
            } else {
                // Pass the outcome of the finished deferred on to the request's result.
                val destination = request.d as CompletableDeferred<Any?>
                if (cause != null) {
                    // Cancellation cancels the destination, other errors complete it
                    // exceptionally, and with no cause getCompleted reads the value, which
                    // requires the deferred to be finished.
                    if (cause is CancellationException) destination.cancel(cause) else destination.completeExceptionally(cause)
                } else {
                    val completed = deferred.getCompleted()
                    destination.complete(completed)
                }
            }
            Unit
        }
    }
}
}
