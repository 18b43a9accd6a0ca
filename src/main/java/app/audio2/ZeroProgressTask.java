/*
 * Reports zero progress to onProgress as a Runnable, so a reset to 0.0 can be posted to a Handler.
 */
package app.audio2;

import app.media2.CallbackDispatcher;

public final class ZeroProgressTask implements Runnable {

    

    public ZeroProgressTask(CallbackDispatcher onProgress, int mode) {
        this.mode = mode;
        this.onProgress = onProgress;
    }

    @Override
    public void run() {
        onProgress.invoke(0.0);
    }

    public final int mode;
    public final CallbackDispatcher onProgress;
}
