/*
 * Wraps a shared cancellation flag as a callback that either reads it or raises it, depending on
 * mode.
 */
package app.audio2;

import kotlin.Unit;

import events.Callback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelFlagCheck implements Callback {

    

    public CancelFlagCheck(AtomicBoolean cancelled, int mode) {
        this.mode = mode;
        this.cancelled = cancelled;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return cancelled.get();
            // Any nonzero mode sets the flag and returns Unit, so the call acts as a cancel
            // action.
            default:
                cancelled.set(true);
                return Unit.INSTANCE;
        }
    }

    public final int mode;
    public final AtomicBoolean cancelled;
}
