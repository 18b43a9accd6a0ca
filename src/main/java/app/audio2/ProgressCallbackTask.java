/*
 * Posts one progress value to a callback, choosing by mode between a CallbackDispatcher call and a
 * boxed ErrorCallback call.
 */
package app.audio2;

import app.audio.MathUtils;
import app.media2.CallbackDispatcher;

import events.ErrorCallback;

public final class ProgressCallbackTask implements Runnable {

    

    public ProgressCallbackTask(ErrorCallback onProgress, double progress, int mode) {
        this.mode = mode;
        this.onProgress = onProgress;
        this.progress = progress;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ((CallbackDispatcher) onProgress).invoke(progress);
                return;
            // Modes 0 and 1 cast onProgress to CallbackDispatcher, so in those modes it must be of
            // that type or the cast throws ClassCastException.
            case 1:
                ((CallbackDispatcher) onProgress).invoke(progress);
                return;
            default:
                // Any other mode boxes the double first and calls the plain callback interface.
                Double boxed = MathUtils.box(progress);
                onProgress.invoke(boxed);
                return;
        }
    }

    public final int mode;
    public final ErrorCallback onProgress;
    public final double progress;
}
