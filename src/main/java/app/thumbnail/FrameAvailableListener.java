package app.thumbnail;

import android.graphics.SurfaceTexture;

/** Marks the owner's frame as available and wakes up threads waiting on its lock. */
public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    public final FrameSignal owner;

    public FrameAvailableListener(FrameSignal owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture st) {
        synchronized (owner.lock) {
            owner.frameAvailable = true;
            owner.lock.notifyAll();
        }
    }
}
