package app.stopmotion;

import java.io.File;

/**
 * A written frame file and the duration (in µs) passed on for its item.
 */
public final class TimedFrame {
    public final File file;
    public final long durationUs;

    public TimedFrame(File file, long durationUs) {
        this.file = file;
        this.durationUs = durationUs;
    }
}
