/*
 * Runs as a coroutine body that gives one frame its own MediaMetadataRetriever, decodes the frame
 * closest to timeUs, scales and encodes it, and places the bytes at its index in the shared
 * results list. create builds a copy of every field for the given continuation, and invoke runs
 * that copy's invokeSuspend at once with Unit. Every path ends in a log call whose int result is
 * returned. The final progress report runs in finally, so a frame that fails still advances the
 * shared counter.
 */
package app.thumbnail;

import webview.flutter.CallbackAdapter;

import kotlin.ResultKt;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import kotlin.jvm.functions.Function2;

import app.media4.PlaybackHelper;

import app.videolog.EditorLog;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Like {@link VideoFrameCoroutine}, but extracts the frame with OPTION_CLOSEST. */
public final class VideoFrameRetryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaybackHelper processor;
    public final long timeUs;
    public final int width;
    public final int height;
    public final String scaleMode;
    public final String format;
    public final int quality;
    public final ArrayList<byte[]> results;
    public final int index;
    public final AtomicInteger completed;
    public final ArrayList<Long> frames;
    public final CallbackAdapter onProgress;
    public final File videoFile;

    public VideoFrameRetryCoroutine(PlaybackHelper processor, long timeUs, int width, int height,
                             String scaleMode, String format, int quality, ArrayList<byte[]> results,
                             int index, AtomicInteger completed, ArrayList<Long> frames,
                             CallbackAdapter onProgress, File videoFile, Continuation continuation) {
        super(2, continuation);
        this.processor = processor;
        this.timeUs = timeUs;
        this.width = width;
        this.height = height;
        this.scaleMode = scaleMode;
        this.format = format;
        this.quality = quality;
        this.results = results;
        this.index = index;
        this.completed = completed;
        this.frames = frames;
        this.onProgress = onProgress;
        this.videoFile = videoFile;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VideoFrameRetryCoroutine(this.processor, this.timeUs, this.width, this.height, this.scaleMode, this.format, this.quality, this.results, this.index, this.completed, this.frames, this.onProgress, this.videoFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((VideoFrameRetryCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i;
        // A failure result from resumption is thrown here, before the timer starts, so that case
        // opens nothing and reports no progress.
        ResultKt.throwOnFailure(result);
        long startMillis = System.currentTimeMillis();
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            MediaMetadataRetriever opened = new MediaMetadataRetriever();
            // Stored before setDataSource, so a retriever whose opening throws is released in
            // finally too.
            mediaMetadataRetriever = opened;
            opened.setDataSource(this.videoFile.getAbsolutePath());
            // OPTION_CLOSEST targets the frame nearest timeUs even when it is not a sync frame.
            Bitmap frame = PlaybackHelper.extractFrame(this.processor, mediaMetadataRetriever, this.timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                // No bytes are stored for a null frame; results[index] keeps its previous
                // contents.
                i = EditorLog.warn("ProVideoEditor-Thumbnail", "[" + this.index + "] ❌ Null frame at " + (this.timeUs / 1000) + " ms");
            } else {
                Bitmap scaled = PlaybackHelper.scaleBitmap(frame, this.width, this.height, this.scaleMode);
                try {
                    byte[] bytes = PlaybackHelper.encodeBitmap(scaled, this.format, this.quality);
                    this.results.set(this.index, bytes);
                    // Elapsed time covers opening the file, extraction, scaling and encoding,
                    // measured from startMillis.
                    long elapsedMillis = System.currentTimeMillis() - startMillis;
                    i = EditorLog.debug("ProVideoEditor-Thumbnail", "✅ [" + this.index + "]  Generated in " + elapsedMillis + " ms (" + bytes.length + " bytes)");
                } finally {
                    // scaleBitmap may hand back its input; recycling frame only when it differs
                    // keeps the same bitmap from being recycled twice.
                    if (scaled != frame) {
                        frame.recycle();
                    }
                    scaled.recycle();
                }
            }
        } catch (Exception e) {
            // Any exception is logged with the time in ms from timeUs / 1000, e.g. 1234567 µs
            // prints 1234, and the method still returns that log call's value.
            i = EditorLog.error("ProVideoEditor-Thumbnail", "[" + this.index + "] ❌ Exception at " + (this.timeUs / 1000) + " ms: " + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
            }
            // The shared AtomicInteger gives each finishing frame a distinct count, e.g. the third
            // of 12 to finish reports 3 / 12 = 0.25.
            this.onProgress.invoke(new Double((double) this.completed.incrementAndGet() / this.frames.size()));
        }
        return Integer.valueOf(i);
    }
}
