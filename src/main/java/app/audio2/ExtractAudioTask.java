/*
 * Extracts the audio of request.inputPath into outputFile in two phases carried by one class. Mode
 * 0, set by the first constructor, probes the input with MediaExtractor. If an audio track exists,
 * it posts a mode-1 copy of itself to uiHandler; otherwise it reports through onError on that
 * handler. Mode 1 builds an audio-only export request with speed and optional trimming, then
 * builds a transcoder and stores it in resultRef. It starts the transcoder writing to outputFile
 * and posts a ProgressPoller. The cancelled flag is checked when mode 1 starts and again once the
 * transcoder exists.
 */
package app.audio2;

import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Handler;

import app.audio.Preconditions;
import app.audio3.AudioExtractConfig;
import app.extraction.AudioProbe;
import app.videolog.EditorLog;
import app.media2.CallbackDispatcher;
import app.picker.Disposable;
import app.picker.DisposableBuilder;
import app.picker.OutputSpec;
import app.picker.StepState;
import app.tasks.CallbackRunnable;

import l6.q0_2;

import S4.d_2;

import D2.C_2;
import D2.D_2;

import j1.A_2;
import j1.B_2;
import j1.G_2;
import j1.J_2;
import j1.x_2;
import j1.y_2;
import j1.z_2;

import processing.AudioProcessor;

import util.PigeonResults;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ExtractAudioTask implements Runnable {

    

    public ExtractAudioTask(
            AudioExtractConfig request,
            AudioProbe helper,
            Handler uiHandler,
            CallbackDispatcher onError,
            AtomicBoolean cancelled,
            AtomicReference resultRef,
            File outputFile,
            CallbackDispatcher onProgress,
            AtomicBoolean transcoderCancelled,
            CallbackDispatcher onSuccess) {
        this.mode = 0;
        this.request = request;
        this.helper = helper;
        this.uiHandler = uiHandler;
        this.onError = onError;
        this.cancelled = cancelled;
        this.resultRef = resultRef;
        this.outputFile = outputFile;
        this.onProgress = onProgress;
        this.transcoderCancelled = transcoderCancelled;
        this.onSuccess = onSuccess;
    }

    public ExtractAudioTask(
            AtomicBoolean cancelled,
            AudioExtractConfig request,
            AudioProbe helper,
            AtomicReference resultRef,
            File outputFile,
            CallbackDispatcher onProgress,
            Handler uiHandler,
            CallbackDispatcher onError,
            AtomicBoolean transcoderCancelled,
            CallbackDispatcher onSuccess) {
        this.mode = 1;
        this.cancelled = cancelled;
        this.request = request;
        this.helper = helper;
        this.resultRef = resultRef;
        this.outputFile = outputFile;
        this.onProgress = onProgress;
        this.uiHandler = uiHandler;
        this.onError = onError;
        this.transcoderCancelled = transcoderCancelled;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        // Mode 0 only probes; it never builds a transcoder and always returns at the end of this
        // branch.
        if (mode == 0) {
            // Probe the input for an audio track before starting the extraction
            MediaExtractor extractor = null;
            boolean hasAudio;
            try {
                extractor = new MediaExtractor();
                // A failing setDataSource, such as on an unreadable path, lands in the catch
                // below, which reports the exception and skips the rest.
                extractor.setDataSource(request.inputPath);
                // Any index of zero or more counts as an audio track; a negative result means none
                // was found.
                hasAudio = AudioProbe.findAudioTrack(extractor) >= 0;
            } catch (Exception e) {
                // The exception is posted rather than invoked so onError runs on the handler's
                // thread; the finally block still releases the extractor before this return
                // completes.
                uiHandler.post(new ExceptionCallbackTask(onError, e, 0));
                return;
            } finally {
                // extractor stays null when the MediaExtractor constructor itself threw, so
                // release is skipped in that case.
                if (extractor != null) {
                    try {
                        extractor.release();
                    } catch (Exception e) {
                        // A release failure is only logged, so it cannot replace the probe result
                        // or the exception already being reported.
                        EditorLog.warn("ExtractAudio", "Error releasing probe extractor: " + e.getMessage());
                    }
                }
            }
            if (!hasAudio) {
                // Without an audio track the job ends here: no transcoder is built, and onError is
                // reached through a CallbackRunnable posted to the handler.
                uiHandler.post(new CallbackRunnable(onError, 10));
            } else {
                // The second constructor sets mode 1, so this copy runs the extraction branch on
                // the handler's thread with the same flags, result holder and callbacks.
                uiHandler.post(new ExtractAudioTask(
                        cancelled,
                        request,
                        helper,
                        resultRef,
                        outputFile,
                        onProgress,
                        uiHandler,
                        onError,
                        transcoderCancelled,
                        onSuccess));
            }
            return;
        }

        // A cancel that arrived while this task waited in the handler queue stops it before any
        // work is done or any callback fires.
        if (cancelled.get()) {
            return;
        }

        try {
            // Configure transcoding with speed adjustment
            d_2 clippingConfigBuilder = new d_2();
            q0_2 noSubtitles = q0_2.e;
            B_2 emptyRequestMetadata = B_2.a;
            y_2 liveConfigBuilder = new y_2();
            Uri inputUri = Uri.fromFile(new File(request.inputPath));

            // Apply trimming if specified
            Number endUs = request.endUs;
            Number startUs = request.startUs;
            // A fresh builder replaces clippingConfigBuilder only when a bound is given; with both
            // bounds null, the untouched one stays. Example: startUs 2000000 and endUs null set
            // only startPositionUs to 2000000, leaving the end at the builder's own value.
            if (startUs != null || endUs != null) {
                d_2 trimBuilder = new d_2();
                if (startUs != null) {
                    trimBuilder.startPositionUs = startUs.longValue();
                }
                if (endUs != null) {
                    trimBuilder.endPositionUs = endUs.longValue();
                }
                clippingConfigBuilder = trimBuilder;
            }

            // Create audio processor for speed adjustment
            AudioProcessor audioProcessor = new AudioProcessor(false);
            // request.speed goes to this processor, which later becomes the only element of the
            // list given as the request's effects.
            audioProcessor.setSpeed(request.speed);

            // Create the local configuration for the input file
            A_2 source = null;
            if (inputUri != null) {
                source = new A_2(
                        inputUri,
                        null,
                        null,
                        Collections.EMPTY_LIST,
                        noSubtitles,
                        null,
                        -9223372036854775807L);
            }

            // Create the media item
            j1.D_2 item = new j1.D_2("", 
                new x_2(clippingConfigBuilder),
                source,
                new z_2(liveConfigBuilder),
                G_2.B,
                emptyRequestMetadata);

            // Create the export request
            C_2 requestBuilder = new C_2(item);
            requestBuilder.removeVideo = true;
            requestBuilder.effects = new OutputSpec(PigeonResults.listOf(audioProcessor), q0_2.e);
            D_2 transcodeRequest = new D_2(requestBuilder);

            // Create Transcoder
            DisposableBuilder builder = new DisposableBuilder(helper.context);
            // The MIME type goes through normalize and must pass the isAudio check before the
            // builder takes it; an exception here falls into the catch block below.
            String mimeType = J_2.normalize("audio/mp4a-latm");
            Preconditions.checkArgument(J_2.isAudio(mimeType), "Not an audio MIME type: %s", mimeType);
            builder.mimeType = mimeType;
            // Listener that reports the export result

            ExportListener combinedListener = new ExportListener(transcoderCancelled, onProgress, request, onSuccess, outputFile, onError);
            // The listener is added to the builder's listener list before build; it receives
            // transcoderCancelled, the callbacks, the request and outputFile for reporting the
            // outcome.
            builder.listeners.add(combinedListener);

            Disposable localTranscoder = builder.build();
            // The transcoder is published before the cancelled flag is checked again.
            // ExtractCancelable passes resultRef to the task it posts on cancel, so that task can
            // reach the transcoder whether the cancel comes before or after this point.
            resultRef.set(localTranscoder);

            // Abort if cancelled while the transcoder was being built
            if (cancelled.get()) {
                // The transcoder is disposed before it ever starts, and cleanup is given the
                // request and output file; no success or error callback fires on this path.
                localTranscoder.dispose();
                AudioProbe.cleanup(request, outputFile);
                return;
            }

            // Delete output file if it exists
            if (outputFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                outputFile.delete();
            }

            // Send initial progress
            onProgress.invoke(0.0);

            // Start the transcoder writing to the output file
            localTranscoder.start(transcodeRequest, outputFile.getAbsolutePath());
            
            // Start progress polling
            StepState lastProgressState = new StepState(0, (byte) 0);
            // The poller starts from lastProgressState at zero, matching the 0.0 already reported.
            // It is handed uiHandler, localTranscoder and transcoderCancelled for its later runs.
            uiHandler.post(new ProgressPoller(
                    transcoderCancelled,
                    localTranscoder,
                    lastProgressState,
                    onProgress,
                    uiHandler,
                    0));

        } catch (Exception e) {
            // Any failure from building the request through starting the transcoder ends here, and
            // is logged with its stack trace before cleanup.
            EditorLog.errorWithThrowable(
                "ExtractAudio",
                "Error extracting audio with speed: " + e.getMessage(),
                e
            );
            // A transcoder built before the failure is disposed, as a cancel disposes it.
            if (resultRef.get() != null) {
                ((Disposable) resultRef.get()).dispose();
            }
            // Cleanup and onError run directly on the thread running this task, unlike the mode 0
            // failure, which is posted to the handler.
            AudioProbe.cleanup(request, outputFile);
            onError.invoke(e);
        }
    }

    public final int mode;
    public final AtomicBoolean cancelled;
    public final AudioExtractConfig request;
    public final AudioProbe helper;
    public final AtomicReference resultRef;
    public final File outputFile;
    public final CallbackDispatcher onProgress;
    public final Handler uiHandler;
    public final CallbackDispatcher onError;
    public final AtomicBoolean transcoderCancelled;
    public final CallbackDispatcher onSuccess;
}
