/*
 * Starts the H.264 ("video/avc") encode of a prepared stop-motion sequence, then begins progress
 * polling. If the cancelled flag is already set, it goes straight to onDone. Otherwise it takes
 * encoder settings from a matching profile when CodecLookup finds one and builds a Disposable with
 * an ExportListener that gets the flag, listeners, request and output file. It publishes that
 * Disposable through transformerRef, starts it, and finally posts a ProgressPoller whose expected
 * duration scales with the frame count.
 */
package app.stopmotion;

import android.media.MediaCodecInfo;
import android.os.Handler;
import android.os.SystemClock;

import app.audio.Preconditions;

import app.camera2.InvokableAction;

import app.export.ExportListener;

import app.media2.CallbackDispatcher;

import D2.o_2;
import app.picker.Disposable;
import app.picker.DisposableBuilder;
import app.picker.EncoderBuilder;
import app.picker.EncoderSettings;
import app.picker.ImagePickerHelper;
import app.picker.StepState;

import app.codec.EncoderProfile;

import app.lookup.CodecLookup;

import model.StopMotionRequest;

import tasks.ValueListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class StopMotionEncodeTask implements Runnable {
    public final AtomicBoolean cancelled;
    public final InvokableAction onDone;
    public final ImagePickerHelper helper;
    public final StopMotionRequest request;
    public final o_2 sequence;
    public final File outputFile;
    public final Handler handler;
    public final AtomicReference transformerRef;
    public final ValueListener progressListener;
    public final CallbackDispatcher finishListener;
    public final CallbackDispatcher errorListener;

    public StopMotionEncodeTask(AtomicBoolean cancelled, InvokableAction onDone, ImagePickerHelper helper, StopMotionRequest request, o_2 sequence, File outputFile, Handler handler, AtomicReference transformerRef, ValueListener progressListener, CallbackDispatcher finishListener, CallbackDispatcher errorListener) {
        this.cancelled = cancelled;
        this.onDone = onDone;
        this.helper = helper;
        this.request = request;
        this.sequence = sequence;
        this.outputFile = outputFile;
        this.handler = handler;
        this.transformerRef = transformerRef;
        this.progressListener = progressListener;
        this.finishListener = finishListener;
        this.errorListener = errorListener;
    }

    @Override
    public final void run() {
        AtomicBoolean cancelled = this.cancelled;
        if (cancelled.get()) {
            // A cancellation that happened during preparation ends here, before any encoder is
            // built.
            this.onDone.invoke();
            return;
        }
        EncoderBuilder encOptions = new EncoderBuilder(this.helper.context);
        // Fallback is enabled on these options, which are later wrapped in a second EncoderBuilder
        // and passed as the encoder factory.
        encOptions.setFallbackEnabled(true);
        // When a matching encoder is found, its bitrate and bitrate mode go into the options;
        // otherwise the defaults stay. Only a bitrate mode of VBR or CBR passes the check.
        EncoderProfile encoderInfo = CodecLookup.find(this.request.format, "video/avc");
        if (encoderInfo != null) {
            int bitrateMode = encoderInfo.getBitrateMode();
            Preconditions.checkArgument((bitrateMode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR || bitrateMode == MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR));
            // Only the bitrate and bitrate mode come from the profile; the remaining fields are
            // -1, -1L or 1.0F.
            encOptions.setSettings(new EncoderSettings(encoderInfo.getBitrate(), bitrateMode, -1, -1, 1.0F, -1, -1, -1L, -1, -1, -1));
        }
        DisposableBuilder encodeBuilder = new DisposableBuilder(this.helper.context);
        encodeBuilder.setEncoderFactory(new EncoderBuilder(encOptions));
        encodeBuilder.setVideoMimeType("video/avc");
        encodeBuilder.listeners.add(new ExportListener(cancelled, this.progressListener, this.request, this.finishListener, this.outputFile, this.errorListener, this.onDone));
        Disposable encoder = encodeBuilder.build();
        // The encoder is stored before start, so other holders of the same reference can reach it
        // while it runs.
        this.transformerRef.set(encoder);
        encoder.start(this.sequence, this.outputFile.getAbsolutePath());
        // This is a fresh holder that the poller hands to getProgress on each run.
        StepState pollHolder = new StepState(0, (byte) 0);
        long expectedMs = 1500;
        // Expected time is 50 ms per frame, kept within 1500..20000 ms. For example, 10 frames
        // give 500, raised to 1500; 100 frames give 5000; 1000 frames give 50000, capped at 20000.
        long maybeMs = 50 * ((long) this.request.frames.size());
        if (maybeMs >= expectedMs) {
            if (maybeMs > 20000) {
                maybeMs = 20000;
            }
            expectedMs = maybeMs;
        }
        long startMs = SystemClock.elapsedRealtime();
        // The poller runs on the same handler and reposts itself until the flag is set.
        this.handler.post(new ProgressPoller(cancelled, encoder, pollHolder, startMs, expectedMs, progressListener, this.handler));
    }
}
