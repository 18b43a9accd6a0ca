/*
 * Splice insert metadata: the program splice time, its playback position and an unmodifiable view
 * of the component list.
 */
package scte35;

import java.util.Collections;
import java.util.List;

public final class SpliceInsertCommand extends SpliceCommand {
    public final List components;
    public final long playbackPositionUs;
    public final long programSplicePts;

    public SpliceInsertCommand(long programSplicePts, long playbackPositionUs, List list) {
        this.programSplicePts = programSplicePts;
        this.playbackPositionUs = playbackPositionUs;
        // Wraps the caller's list without copying, so later changes to that list show through this
        // view.
        this.components = Collections.unmodifiableList(list);
    }

    @Override
    public final String toString() {
        return "SCTE-35 SpliceInsertCommand { programSplicePts=" + this.programSplicePts + ", programSplicePlaybackPositionUs= " + this.playbackPositionUs + " }";
    }
}
