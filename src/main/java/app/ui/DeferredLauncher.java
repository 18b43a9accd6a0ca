/*
 * Forwards launch requests to a Launcher held in a shared AtomicReference, which may be filled
 * after this object is built.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicReference;

import result.Launcher;

public final class DeferredLauncher extends Launcher {
    public final AtomicReference launcherRef;

    public DeferredLauncher(AtomicReference launcherRef) {
        this.launcherRef = launcherRef;
    }

    @Override
    public final void launch( Object input) {
        final Launcher launcher = (Launcher) launcherRef.get();
        // Until the reference is filled, launching fails at once and is not queued.
        if (launcher == null)
            throw new IllegalStateException("Operation cannot be started before fragment is in created state");

        launcher.launch(input);
    }
}
