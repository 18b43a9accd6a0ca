/*
 * Cancels an extraction job by raising both shared flags and then posting a CallbackTask to the
 * handler, built from the transcoder holder, the request and the output file.
 */
package app.audio2;

import app.audio3.AudioExtractJob;
import app.audio3.AudioExtractConfig;
import app.picker.CallbackTask;

import android.os.Handler;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ExtractCancelable implements AudioExtractJob {

    

    public ExtractCancelable(
            AtomicBoolean cancelled,
            AtomicBoolean transcoderCancelled,
            Handler uiHandler,
            AtomicReference resultRef,
            AudioExtractConfig request,
            File outputFile) {
        this.cancelled = cancelled;
        this.transcoderCancelled = transcoderCancelled;
        this.uiHandler = uiHandler;
        this.resultRef = resultRef;
        this.request = request;
        this.outputFile = outputFile;
    }

    @Override
    public void cancel() {
        // Cancel local flags
        cancelled.set(true);
        // Both flags are set before the task is posted. When it runs, ExtractAudioTask's cancelled
        // checks and anything holding transcoderCancelled already see the cancel.
        transcoderCancelled.set(true);

        CallbackTask callbackTask = new CallbackTask(resultRef, request, outputFile, 19);
        // Posting keeps the follow-up on the handler's thread, queued behind any work already
        // waiting there.
        uiHandler.post(callbackTask);
    }

    public final AtomicBoolean cancelled;
    public final AtomicBoolean transcoderCancelled;
    public final Handler uiHandler;
    public final AtomicReference resultRef;
    public final AudioExtractConfig request;
    public final File outputFile;
}
