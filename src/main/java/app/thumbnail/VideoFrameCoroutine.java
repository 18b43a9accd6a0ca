/*
 * Runs as a coroutine body that opens its own MediaMetadataRetriever on the video file, takes a
 * frame near timeUs, scales and encodes it, and stores the bytes at its own index in the shared
 * results list. create copies every field into a fresh instance bound to the given continuation,
 * and invoke runs that copy's invokeSuspend directly with Unit. A stored frame, a null frame and
 * an exception each end in a log call whose int return value becomes the coroutine's result. The
 * progress report sits in finally, so every frame counts toward completion whether or not it
 * produced bytes.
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

/** Extracts, scales and encodes the thumbnail for one frame, then reports progress. */
public final class VideoFrameCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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

    public VideoFrameCoroutine(PlaybackHelper processor, long timeUs, int width, int height,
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
        return new VideoFrameCoroutine(this.processor, this.timeUs, this.width, this.height, this.scaleMode, this.format, this.quality, this.results, this.index, this.completed, this.frames, this.onProgress, this.videoFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((VideoFrameCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i;
        // A failed resume result is rethrown before any work starts, so no retriever is opened and
        // no progress is reported in that case.
        ResultKt.throwOnFailure(result);
        long currentTimeMillis = System.currentTimeMillis();
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            MediaMetadataRetriever opened = new MediaMetadataRetriever();
            // Stored before setDataSource, so a retriever whose opening throws is released below
            // too.
            mediaMetadataRetriever = opened;
            opened.setDataSource(this.videoFile.getAbsolutePath());
            // OPTION_CLOSEST_SYNC asks the retriever for a sync frame near timeUs instead of
            // decoding up to that exact time.
            Bitmap frame = PlaybackHelper.extractFrame(this.processor, mediaMetadataRetriever, this.timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                // A null frame leaves results[index] untouched, so that slot keeps whatever it
                // held before.
                i = EditorLog.warn("ProVideoEditor-Thumbnail", "[" + this.index + "] ❌ Null frame at " + (this.timeUs / 1000) + " ms");
            } else {
                Bitmap scaled = PlaybackHelper.scaleBitmap(frame, this.width, this.height, this.scaleMode);
                try {
                    byte[] bytes = PlaybackHelper.encodeBitmap(scaled, this.format, this.quality);
                    this.results.set(this.index, bytes);
                    long elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
                    i = EditorLog.debug("ProVideoEditor-Thumbnail", "[" + this.index + "] ✅ " + (this.timeUs / 1000) + " ms in " + elapsedMillis + " ms (" + bytes.length + " bytes)");
                } finally {
                    // When scaleBitmap returns the same bitmap, recycling frame and then scaled
                    // would recycle it twice, so frame is recycled on its own only when it is a
                    // different object.
                    if (scaled != frame) {
                        frame.recycle();
                    }
                    scaled.recycle();
                }
            }
        } catch (Exception e) {
            // Errors from opening, extracting, scaling or encoding are logged with the time in ms,
            // where timeUs / 1000 drops the remainder, e.g. 2500999 µs prints 2500.
            i = EditorLog.error("ProVideoEditor-Thumbnail", "[" + this.index + "] ❌ Exception at " + (this.timeUs / 1000) + " ms: " + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
            }
            // incrementAndGet gives each finishing coroutine its own count, so with 8 frames the
            // last one to finish reports 8 / 8 = 1.0 whatever order they end in.
            this.onProgress.invoke(new Double((double) this.completed.incrementAndGet() / this.frames.size()));
        }
        return Integer.valueOf(i);
    }
}
