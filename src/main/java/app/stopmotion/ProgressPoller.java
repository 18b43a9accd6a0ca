/*
 * Reports export progress every 100 ms on a handler until the cancelled flag is set. Each run asks
 * the transformer for progress through the StepState holder and uses that percentage when
 * available, otherwise a time-based estimate. It then keeps the value from going down, caps it
 * below 1.0 and passes it to the listener.
 */
package app.stopmotion;

import app.picker.Disposable;
import app.picker.StepState;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import tasks.ValueListener;

public final class ProgressPoller implements Runnable {
    public final AtomicBoolean cancelled;
    public final Disposable transformer;
    public final StepState holder;
    public final long startMs;
    public final long expectedMs;
    public final ValueListener progressListener;
    public final Handler handler;
    /**
     * Last value reported; a later run never reports less than this.
     */
    public double progress;

    public ProgressPoller(AtomicBoolean cancelled, Disposable transformer, StepState holder, long startMs, long expectedMs, ValueListener progressListener, Handler handler) {
        this.cancelled = cancelled;
        this.transformer = transformer;
        this.holder = holder;
        this.startMs = startMs;
        this.expectedMs = expectedMs;
        this.progressListener = progressListener;
        this.handler = handler;
        this.progress = 0.0d;
    }

    @Override
    public final void run() {
        if (!this.cancelled.get()) {
            StepState holder = this.holder;
            Disposable disposable = this.transformer;
            // A percentage is used only when getProgress returns 2 and the holder's value is not
            // negative; for example, 40 becomes 0.4.
            boolean hasPercent = disposable.getProgress(holder) == 2 && holder.progress >= 0;
            Double transmedia = hasPercent ? Double.valueOf(((double) holder.progress) / 100.0d) : null;
            // Falls back to an exponential estimate based on elapsed time.
            double estimate = 1.0d - Math.exp(-((double) (SystemClock.elapsedRealtime() - this.startMs)) / ((double) this.expectedMs));
            // When elapsed time equals expectedMs, the estimate is 1 - e^-1, about 0.63; it
            // approaches 1 but never reaches it.
            double base = transmedia != null ? transmedia.doubleValue() : estimate;
            double value = Math.max(this.progress, base);
            // Capped at 0.99, so polling by itself never reports 1.0.
            if (value > 0.99d) {
                value = 0.99d;
            }
            this.progress = value;
            this.progressListener.invoke(value);
            if (!this.cancelled.get()) {
                handler.postDelayed(this, 100);
            }
        }
    }
}
