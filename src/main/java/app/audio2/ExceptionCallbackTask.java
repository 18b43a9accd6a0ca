/*
 * Carries a caught exception to an error callback as a Runnable, so the failure can be posted to a
 * Handler and reported on that handler's thread.
 */
package app.audio2;

import events.ErrorCallback;

public final class ExceptionCallbackTask implements Runnable {

    

    public ExceptionCallbackTask(ErrorCallback onError, Exception e, int mode) {
        this.mode = mode;
        this.onError = onError;
        this.e = e;
    }

    @Override
    public void run() {
        onError.invoke(e);
    }

    public final int mode;
    public final ErrorCallback onError;
    public final Exception e;
}
