/*
 * Delivers the extraction result to onSuccess. When the request names an output path, it passes
 * nothing; otherwise it passes the bytes read from outputFile and then deletes that file.
 */
package app.audio2;

import app.audio3.AudioExtractConfig;
import app.media2.CallbackDispatcher;

import app.filewalk.FileUtils;

import java.io.File;

public final class OutputCleanupTask implements Runnable {

    

    public OutputCleanupTask(
            AudioExtractConfig request,
            CallbackDispatcher onSuccess,
            File outputFile,
            CallbackDispatcher onError,
            int mode) {
        this.mode = mode;
        this.request = request;
        this.onSuccess = onSuccess;
        this.outputFile = outputFile;
        this.onError = onError;
    }

    @Override
    public void run() {
        String outputPath = request.outputPath;
        try {
            if (outputPath != null) {
                // With an output path set, success is reported with null and the file is left in
                // place.
                onSuccess.invoke(null);
            } else {
                byte[] bytes = FileUtils.read(outputFile);
                onSuccess.invoke(bytes);
            }
        } catch (Exception ex) {
            // A read failure, or an exception thrown by onSuccess itself, is routed to onError
            // instead.
            onError.invoke(ex);
        } finally {
            // Without an output path the file only buffers the bytes handed to the callback
            if (outputPath == null) {
                // The delete runs after success or error alike, and its boolean result is ignored.
                outputFile.delete();
            }
        }
    }

    public final int mode;
    public final AudioExtractConfig request;
    public final CallbackDispatcher onSuccess;
    public final File outputFile;
    public final CallbackDispatcher onError;
}
