/*
 * Cancels a job by raising the shared flag and dropping everything still queued on its handler.
 */
package app.audio2;

import app.audio3.AudioExtractJob;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HandlerCancelable implements AudioExtractJob {

    

    public HandlerCancelable(AtomicBoolean cancelled, Handler handler, int mode) {
        this.mode = mode;
        this.cancelled = cancelled;
        this.handler = handler;
    }

    @Override
    public void cancel() {
        cancelled.set(true);
        // A null token removes every pending callback and message on this handler, not only the
        // ones this job posted.
        handler.removeCallbacksAndMessages(null);
    }

    public final int mode;
    public final AtomicBoolean cancelled;
    public final Handler handler;
}
