/*
 * When notified with true, cancels the pending DelayedTask held by the shared CancelHolder by
 * removing its callback from its handler; false leaves the task scheduled.
 */
package app.auth.internal;

public final class TimeoutCancelListener implements com.google.android.gms.common.api.internal.b_2 {
    public final CancelHolder holder;

    public TimeoutCancelListener(CancelHolder holder) {
        this.holder = holder;
    }

    @Override // com.google.android.gms.common.api.internal.b_2
    public final void a(boolean z) {
        CancelHolder cancelHolder = this.holder;
        if (z) {
            DelayedTask delayedTask = (DelayedTask) cancelHolder.task;
            delayedTask.handler.removeCallbacks(delayedTask.callback);
            return;
        }
    }
}
